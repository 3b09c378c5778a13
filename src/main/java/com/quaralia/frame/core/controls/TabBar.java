/*
 * Binds a row of tab views inside a LinearLayout to a parallel TabItem array, tints each tab's
 * icon and title, and notifies a listener on click. setupItems must run first, because it fills
 * itemViews, which selectTab and setBadge index by the same position as itemInfos. Each click goes
 * through onTabClicked, which recolours every tab and then calls the listener.
 */
package com.quaralia.frame.core.controls;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 简介：可以选择点击切换的tab栏
 * 
 */
public class TabBar {
	public TabBar(View view, TabData.TabItem[] iteminfo) {
		itemInfos = iteminfo;
		container = (LinearLayout) view;
	}

	private TabData.TabItem[] itemInfos;
	public ArrayList<TabData.TabItemViews> itemViews = new ArrayList<TabData.TabItemViews>();
	private LinearLayout container;
	private OnTabClickListener onTab;
	private int selectColor = Color.GRAY;
	private int normalColor = Color.GRAY;

	public interface OnTabClickListener {
		public void tabbarItemClickListener(int index);
	}

	/**
	 * Each container child must be a RelativeLayout. Its ImageView, TextView and nested
	 * RelativeLayout are found by type, and the badge is that nested layout's first child. The
	 * item at position i reads itemInfos[i], so the array needs at least as many entries as there
	 * are children.
	 */
	public void setupItems() {
		int i = 0;
		while (i < this.container.getChildCount()) {
			RelativeLayout item = (RelativeLayout) this.container.getChildAt(i);
			// Copied into a final local so that each click listener keeps its own index.
			final int position = i;
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClicked(position);
				}
			});

			TabData.TabItemViews itemview = new TabData.TabItemViews();
			for (int j = 0; j < item.getChildCount(); j++) {
				View child = item.getChildAt(j);
				if (child instanceof ImageView) {
					itemview.icon = (ImageView) child;
					itemview.icon.setColorFilter(normalColor);
				} else if (child instanceof TextView) {
					itemview.title = (TextView) child;
					itemview.title.setTextColor(normalColor);
				} else if (child instanceof RelativeLayout) {
					RelativeLayout lay = (RelativeLayout) child;
					itemview.badge = (TextView) lay.getChildAt(0);
				}
			}
			TabData.TabItem info = itemInfos[i];
			itemview.title.setText(info.title);
			itemview.icon.setImageResource(info.normalIcon);
			itemViews.add(itemview);

			i++;
		}
	}

	public void setSelectedColor(int selectColor) {
		this.selectColor = selectColor;
	}

	/**
	 * Hides the badge for null, blank or "0" text. Text longer than two characters after trimming
	 * is shown as "99", so "150" displays "99" while "42" displays as is.
	 */
	public void setBadge(int pos, String text) {
		if (text == null || text.trim().length() == 0 || "0".equals(text.trim())) {
			itemViews.get(pos).badge.setVisibility(View.GONE);
		} else {
			if (text.trim().length() > 2)
				text = "99";
			itemViews.get(pos).badge.setVisibility(View.VISIBLE);
			itemViews.get(pos).badge.setText(text);
		}
	}

	public void setOnTabClickListener(OnTabClickListener onTab) {
		this.onTab = onTab;
	}

	public void onTabClicked(int index) {
		selectTab(index);
		if (this.onTab != null) {
			this.onTab.tabbarItemClickListener(index);
		}
	}

	/**
	 * Resets every tab to its normal icon and colour first, then highlights only the chosen one.
	 * An index at or beyond itemViews.size() leaves every tab in its normal state.
	 */
	public void selectTab(int index) {
		for (int i = 0; i < container.getChildCount(); i++) {
			TabData.TabItem info = itemInfos[i];
			itemViews.get(i).icon.setImageResource(info.normalIcon);
			itemViews.get(i).icon.setColorFilter(normalColor);
			itemViews.get(i).title.setTextColor(normalColor);
		}
		if (index < itemViews.size()) {
			itemViews.get(index).icon.setImageResource(itemInfos[index].selectedIcon);
			itemViews.get(index).icon.setColorFilter(selectColor);
			itemViews.get(index).title.setTextColor(selectColor);
		}
	}
}
