/*
 * Two plain holders: TabItem keeps a tab's title and two icon resources, and TabItemViews keeps
 * one tab's icon, title and badge views.
 */
package com.quaralia.frame.core.controls;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * TabBar的数据：每个tab的标题与图标，以及每个tab的视图
 */
public class TabData {

	public static class TabItem {
		public String title;
		public int normalIcon;
		public int selectedIcon;
	}

	public static class TabItemViews {
		public ImageView icon;
		public TextView title;
		public TextView badge;
	}
}
