/*
 * Adds nothing to ActionPopupWindow; with the default itemCount, all cells sit in one row.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.view.View;

/**
 * 横向排列的图标菜单
 */
public class HorizontalPopupWindow extends ActionPopupWindow {

	public HorizontalPopupWindow(Activity context, View anchor, String[] titles, int[] imgs,
			OnIconClickListener listener) {
		super(context, anchor, titles, imgs, listener);
	}
}
