/*
 * Static helpers that build and immediately show standard Android dialogs: date, time and combined
 * date-time pickers, HTML and confirmation alerts, an edit box, and custom-button, list and
 * multi-choice dialogs. Nothing is returned or kept, so results reach the caller only through the
 * listeners passed in. Fixed button labels are Chinese for OK, Cancel and Close.
 */
package com.quaralia.frame.core.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DialogUtil {

    // 显示日期选择器
    public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, String title, Calendar calendar) {
        // The initial selection comes from calendar; the calendar itself is left unchanged and the
        // chosen date goes only to listener.
        DatePickerDialog dlg = new DatePickerDialog(
                context,
                listener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );
        // A null or empty title leaves the dialog's default title.
        String tmpTitle = (title == null) ? "" : title;
        if (!tmpTitle.equals("")) {
            dlg.setTitle(tmpTitle);
        }
        dlg.show();
    }


    /**
     * Opens a 24-hour time picker preset to calendar's hour and minute; the title is set as given,
     * even when null.
     */
    public static void showTimePicker(Context context, String title, TimePickerDialog.OnTimeSetListener listener, Calendar calendar) {
        TimePickerDialog dlg = new TimePickerDialog(context,
                listener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
        dlg.setTitle(title);
        dlg.show();
    }

    // 弹出Html格式信息对话框
    public static void showHtmlDialog(Context context, String title, String message) {
        // The message is rendered as HTML via Html.fromHtml; the close button has no listener, so
        // tapping it just dismisses the dialog.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setPositiveButton("关闭", null)
                .setMessage(Html.fromHtml(message))
                .create()
                .show();
    }

    // 显示确认对话框
    public static void showConfirmDialog(Context context,
                                         String title,
                                         String message,
                                         boolean cancelable,
                                         DialogInterface.OnClickListener okListener,
                                         DialogInterface.OnClickListener cancelListener) {
        // A null title or message is skipped; both buttons are always added, and a null listener
        // on either simply dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);
        builder.setPositiveButton("确定", okListener);
        builder.setNegativeButton("取消", cancelListener);
        builder.create().show();

    }

    // 显示编辑对话框
    public static void showEditDialog(Context context,
                                      String title,
                                      String hint,
                                      boolean cancelable,
                                      EditText editText,
                                      DialogInterface.OnClickListener okListener,
                                      DialogInterface.OnClickListener cancelListener) {
        // editText belongs to the caller, who reads its text inside okListener; the hint is set
        // before it becomes the dialog's custom view.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (title != null) builder.setTitle(title);
        editText.setHint(hint);
        builder.setView(editText);
        builder.setPositiveButton("确定", okListener);
        builder.setNegativeButton("取消", cancelListener);
        builder.create().show();
    }

    // 显示信息提示对话框
    public static void showCustomButtonDialog(Context context,
                                              String title,
                                              String message,
                                              boolean cancelable,
                                              String positiveButtonText,
                                              String negativeButtonText,
                                              DialogInterface.OnClickListener okListener,
                                              DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(cancelable);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);
        // A button appears only when its listener is non-null, so two null listeners give a dialog
        // with no buttons, closable only by cancelling when cancelable is true.
        if (okListener != null)
            builder.setPositiveButton(positiveButtonText, okListener);
        if (cancelListener != null)
            builder.setNegativeButton(negativeButtonText, cancelListener);
        builder.create().show();
    }

    // 显示列表选项
    public static void showListDialog(Context context,
                                      String title,
                                      boolean cancelable,
                                      String[] items,
                                      DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Tapping an item calls listener with that item's index as which and dismisses the dialog.
        builder.setTitle(title)
                .setItems(items, listener)
                .setCancelable(cancelable)
                .create()
                .show();
    }

    // 多选对话框
    public static void showMultiChoiceDialog(Context context,
                                             String title,
                                             boolean cancelable,
                                             String[] items,
                                             boolean[] checked,
                                             DialogInterface.OnMultiChoiceClickListener listener,
                                             DialogInterface.OnClickListener okListener,
                                             DialogInterface.OnClickListener cancelListener) {
        // Shows nothing unless items and checked are both non-null and of equal length; checked
        // supplies the initial box states.
        if (items != null && checked != null && items.length == checked.length) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setCancelable(cancelable);
            builder.setMultiChoiceItems(items, checked, listener);
            builder.setPositiveButton("确定", okListener);
            builder.setNegativeButton("取消", cancelListener);
            builder.create().show();
        }

    }

    /**
     * Picks a date, writes it into calendar, then opens a 24-hour time picker preset from
     * calendar; listener receives only hour and minute, so the caller combines them with the date
     * already stored in calendar.
     */
    public static void showDateTimePicker(final Context context,
                                          final Calendar calendar,
                                          final TimePickerDialog.OnTimeSetListener listener,
                                          final String dateTitle,
                                          final String timeTitle) {
        // A one-element array lets the anonymous listener change a flag, which a captured local
        // could not; at most one time picker opens even if onDateSet is delivered more than once.
        final boolean[] needTimePicker = {false};
        DatePickerDialog dateDlg = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // set(year, month, day) keeps the calendar's existing hour and minute,
                        // which then preset the time picker.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        if (!needTimePicker[0]) {
                            needTimePicker[0] = true;
                            TimePickerDialog dlg = new TimePickerDialog(context,
                                    listener,
                                    calendar.get(Calendar.HOUR_OF_DAY),
                                    calendar.get(Calendar.MINUTE),
                                    true
                            );
                            dlg.setTitle(timeTitle);
                            dlg.show();
                        }
                    }
                },
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        );
        dateDlg.setTitle(dateTitle);
        dateDlg.show();
    }

}
