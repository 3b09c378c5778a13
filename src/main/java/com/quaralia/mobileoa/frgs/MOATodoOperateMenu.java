/*
 * Shows a popup with two buttons, attach and step, placed relative to an anchor view, and reports
 * presses to an OnIconClickListener. The constructor only stores its inputs and converts two dp
 * sizes to pixels. The PopupWindow is built on the first show and reused afterward. A button press
 * first dismisses the popup and then reports an index: 1 for attach, 0 for step.
 */
package com.quaralia.mobileoa.frgs;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.quaralia.frame.core.controls.OnIconClickListener;
import com.quaralia.frame.core.util.DensityUtil;
import com.quaralia.zhhn.R;

/**
 * 待办操作菜单
 */
public class MOATodoOperateMenu
        implements View.OnClickListener
{
    // 设置标题显示的数组
    String[] titles;
    // Popupwindow 对象
    PopupWindow pop;
    // 弹窗锚点view
    View anchor;

    // 菜单点击的接口回调
    OnIconClickListener iconClickListener;

    Activity activity;

    /**
     * @param activity
     * @param anchor
     * @param titles
     * @param iconClickListener
     */
    public MOATodoOperateMenu(Activity activity, View anchor, String[] titles,
            OnIconClickListener iconClickListener) {
        this.activity = activity;
        this.anchor = anchor;
        this.titles = titles;

        this.iconClickListener = iconClickListener;
        // itemHeight is 10 dp in pixels, and show() lifts the popup ten of these, 100 dp, above
        // the anchor's top.
        int itemHeightDp = 10;
        this.itemHeight = DensityUtil.dip2px(activity, itemHeightDp);

        int xOffsetDp = 5;
        // Horizontal nudge of 5 dp, added to the anchor's left edge in show().
        this.xOffset = DensityUtil.dip2px(activity, xOffsetDp);
    }

    public void dismiss() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
    }

    /**
     * 判断 弹出菜单是否显示
     * 
     * @return
     */
    public boolean isShowing() {
        return pop.isShowing();
    }

    Button btn_attach, btn_step;
    int itemHeight;
    int xOffset;

    @Override
    public void onClick(View v) {
        // Closes the popup before reporting, so the listener already sees it dismissed.
        dismiss();
        if (v == btn_attach) {
            iconClickListener.iconClick(1);
        }
        else if (v == btn_step) {
            iconClickListener.iconClick(0);
        }
    }

    /**
     * 初始化Popupwindow对象
     */
    @SuppressWarnings("deprecation")
    public void show() {
        if (pop == null) {
            LayoutInflater li = LayoutInflater.from(activity);
            View view = li.inflate(R.layout.moa_todo_pop, null);
            btn_attach = (Button) view.findViewById(R.id.btn_operatemenu_attach);
            btn_step = (Button) view.findViewById(R.id.btn_operatemenu_step);

            btn_attach.setOnClickListener(this);
            btn_step.setOnClickListener(this);

            // A null titles array or one with a single entry hides the attach button with
            // INVISIBLE, which keeps its space in the layout. Two or more entries show it. This
            // runs only when the popup is first built.
            if (titles == null || titles.length == 1) {
                btn_attach.setVisibility(View.INVISIBLE);
            }
            else {
                btn_attach.setVisibility(View.VISIBLE);
            }

            pop = new PopupWindow(view,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            pop.setTouchable(true);
            // A background drawable is set so the focusable popup can close on outside touches and
            // the back key, which older PopupWindow versions required.
            pop.setBackgroundDrawable(new BitmapDrawable());
        }
        if (!pop.isShowing()) {
            int[] location = new int[2];
            // The popup's top-left goes at the anchor's window x plus xOffset and y minus 10 *
            // itemHeight. For example, an anchor at (40, 900) px with dip2px giving 10 and 20 px
            // places it at (50, 700).
            anchor.getLocationInWindow(location);
            pop.showAtLocation(anchor,
                    Gravity.NO_GRAVITY,
                    location[0] + xOffset,
                    location[1] - itemHeight * 10);
        }

    }

    /**
     * 弹出window显示与否
     */
    public void showOrDismiss() {
        // The null check comes first because isShowing reads pop directly.
        if (pop != null && isShowing()) {
            dismiss();
        }
        else {
            show();
        }

    }
}
