/*
 * Passes its five arguments unchanged to the EpointSideMenu constructor and adds nothing else.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.view.View;

import com.quaralia.mobileoa.utils.EpointSideMenu;

/**
 * 纵向排列的图标菜单(frm_list_pop)
 */
public class VerticalPopupWindow extends EpointSideMenu {

	public VerticalPopupWindow(Activity context, View anchor, String[] titles, int[] imgs,
			OnIconClickListener listener) {
		super(context, anchor, titles, imgs, listener);
	}
}
