/*
 * Extends TabData.TabItem with a Fragment and a constructor that fills all four fields at once.
 */
package com.quaralia.frame.core.controls;

import android.app.Fragment;

/**
 * 带页面的tab：选中时显示fragment
 */
public class TabItem extends TabData.TabItem {

	public Fragment fragment;

	public TabItem(String title, int normalIcon, int selectedIcon, Fragment fragment) {
		this.title = title;
		this.normalIcon = normalIcon;
		this.selectedIcon = selectedIcon;
		this.fragment = fragment;
	}
}
