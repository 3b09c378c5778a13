/*
 * Builds a bottom-anchored sheet of text rows. Callers queue labels through addItems or its
 * aliases, set a cancel label and a listener, then show the dialog. onCreate turns the queued
 * labels into rows and adds a red cancel row last. Tapping a row clears cancelled, dismisses the
 * dialog and reports the row's index. The cancel row calls cancel, which leaves cancelled true for
 * isCancelled to report afterwards.
 */
package com.quaralia.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 从底部弹出的选项菜单：每项一行，最下面是取消；点击一项后关闭并回调其序号
 */
public class ActionSheetDialog extends Dialog {

	/**
	 * Receives the zero-based index of the tapped row, counted in the order labels were added; the
	 * cancel row never reports an index.
	 */
	public interface OnItemClickListener {
		public void onItemClick(int position);
	}

	/**
	 * Adds no methods, so any instance is accepted wherever an OnItemClickListener is.
	 */
	public interface OnSheetItemClickListener extends OnItemClickListener {
	}

	String cancelText = "取消";
	/**
	 * Labels accumulate across calls and nothing here removes them; they are read only in
	 * onCreate, so labels added after the dialog is first created do not appear.
	 */
	List<String> items = new ArrayList<String>();
	OnItemClickListener listener;
	// 未点击任何一项就关闭时为true
	boolean cancelled = true;

	public ActionSheetDialog(Context context) {
		super(context);
		// A window feature must be requested before content is set, which onCreate does later.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setCancelButtonTitle(String cancelText) {
		setCancelText(cancelText);
	}

	/**
	 * Appends rather than replaces, so calling setOtherButtonTitles twice lists both sets of
	 * labels.
	 */
	public void addItems(String... items) {
		this.items.addAll(Arrays.asList(items));
	}

	public void addSheetItems(String[] items) {
		addItems(items);
	}

	public void setOtherButtonTitles(String... items) {
		addItems(items);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setItemClickListener(OnItemClickListener listener) {
		setOnItemClickListener(listener);
	}

	public void setCancelableOnTouchOutside(boolean cancel) {
		setCanceledOnTouchOutside(cancel);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void showMenu() {
		show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout sheet = new LinearLayout(getContext());
		sheet.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.size(); i++) {
			final int position = i;
			// Item rows use a fixed blue text color. position is copied into a final local so each
			// click handler reports its own index; for example, the third label reports 2.
			addSheetButton(sheet, items.get(i), Color.parseColor("#2098E7")).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Cleared before dismiss so that isCancelled reads false once an item
							// has been picked.
							cancelled = false;
							dismiss();
							listener.onItemClick(position);
						}
					});
		}
		addSheetButton(sheet, cancelText, Color.RED).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel dismisses the dialog without touching cancelled, so the flag stays true.
				cancel();
			}
		});
		setContentView(sheet);
		Window window = getWindow();
		// The transparent window background lets the 1 px gaps between the white rows show
		// through. Gravity BOTTOM with MATCH_PARENT width pins the sheet full-width to the bottom
		// of the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	TextView addSheetButton(LinearLayout sheet, String text, int textColor) {
		// 14dp converted to pixels; for example, 42 px at density 3.0.
		int padding = (int) (14 * getContext().getResources().getDisplayMetrics().density);
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setTextColor(textColor);
		button.setGravity(Gravity.CENTER);
		button.setPadding(padding, padding, padding, padding);
		button.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A 1 px top margin leaves a thin gap above every row, the first one included.
		lp.topMargin = 1;
		sheet.addView(button, lp);
		return button;
	}
}
