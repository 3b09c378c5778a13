/*
 * A TextView footer with fixed, centered loading text and 12dp padding on every side, converted to
 * pixels with the activity's screen density.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表底部的“正在加载”提示
 */
public class ListFootLoadView extends TextView {

	public ListFootLoadView(Activity activity) {
		super(activity);
		int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER);
		setText("正在加载...");
	}
}
