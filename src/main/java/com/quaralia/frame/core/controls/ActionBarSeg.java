/*
 * Builds a horizontal row of tappable text segments, one per title, to place in a navigation bar.
 * getView, or its alias build, creates the row once and caches it. Tapping a segment selects it,
 * updating selectedIndex and the selected state of every child, and then reports the segment's
 * index to the listener.
 */
package com.quaralia.frame.core.controls;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 导航栏上的分段选择控件：每个标题一段，点击一段时选中它并回调其序号
 */
public class ActionBarSeg {

	Activity activity;
	OnSegmentActionListener listener;
	String[] titles;
	int bgRes;
	int selectedIndex;
	LinearLayout segView;

	public ActionBarSeg(Activity activity, OnSegmentActionListener listener, String[] titles, int bgRes,
			int selectedIndex) {
		this.activity = activity;
		this.listener = listener;
		this.titles = titles;
		this.bgRes = bgRes;
		this.selectedIndex = selectedIndex;
	}

	public View build() {
		return getView();
	}

	public View getView() {
		if (segView == null) {
			segView = new LinearLayout(activity);
			segView.setGravity(Gravity.CENTER);
			// 12dp converted to pixels; for example, 24 px at density 2.0.
			int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
			// 选中的一段为白底主题色字，其余为白字
			ColorStateList textColor = new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
					new int[] { Color.parseColor("#2098E7"), Color.WHITE });
			for (int i = 0; i < titles.length; i++) {
				TextView seg = new TextView(activity);
				seg.setText(titles[i]);
				seg.setTextColor(textColor);
				seg.setGravity(Gravity.CENTER);
				// Vertical padding is a third of the horizontal padding: 24 px sides give 8 px at
				// top and bottom.
				seg.setPadding(padding, padding / 3, padding, padding / 3);
				seg.setBackgroundResource(bgRes);
				final int index = i;
				seg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Selection is updated before the callback, so the listener already sees
						// the new state.
						select(index);
						listener.segAction(index);
					}
				});
				segView.addView(seg);
			}
			// Applies the constructor's initial index once the children exist; an index outside 0
			// to titles.length-1 leaves every segment unselected.
			select(selectedIndex);
		}
		return segView;
	}

	void select(int index) {
		selectedIndex = index;
		for (int i = 0; i < segView.getChildCount(); i++) {
			// The textColor state list reads this flag: the selected segment gets the blue text
			// and all the others get white text.
			segView.getChildAt(i).setSelected(i == index);
		}
	}
}
