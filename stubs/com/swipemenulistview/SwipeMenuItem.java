// Stand-in for the com.swipemenulistview library: one button of a SwipeMenuListView row menu.
package com.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {
	String title;
	int titleSize = 16;
	int titleColor = Color.WHITE;
	int icon;
	Drawable background;
	/** Width in pixels; 0 means as wide as the title or icon. */
	int width;

	/**
	 * The context is not kept: the button is built later with the list's own context.
	 */
	public SwipeMenuItem(Context context) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Size in sp. */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	/** A drawable resource id, shown above the title. */
	public void setIcon(int icon) {
		this.icon = icon;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
