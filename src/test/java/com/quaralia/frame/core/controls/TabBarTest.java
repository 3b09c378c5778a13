package com.quaralia.frame.core.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** TabBar over frm_tabitem views with TabItems: select, mark, report, badge. */
@RunWith(RobolectricTestRunner.class)
public class TabBarTest {

	@Test
	public void tapSelectsMarksAndReportsTheTab() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout tabs = new LinearLayout(activity);
		LayoutInflater.from(activity).inflate(R.layout.frm_tabitem, tabs);
		LayoutInflater.from(activity).inflate(R.layout.frm_tabitem, tabs);
		TabItem[] items = { new TabItem("民生", R.drawable.ico_server, R.drawable.ico_wifi_round, null),
				new TabItem("我的", R.drawable.ico_server, R.drawable.ico_wifi_round, null) };
		TabBar tabBar = new TabBar(tabs, items);
		tabBar.setSelectedColor(Color.RED);
		final int[] tapped = { -1 };
		tabBar.setOnTabClickListener(new TabBar.OnTabClickListener() {
			@Override
			public void tabbarItemClickListener(int tag) {
				tapped[0] = tag;
			}
		});
		tabBar.setupItems();

		tabs.getChildAt(1).performClick();
		assertEquals(1, tapped[0]);
		assertEquals("我的", tabBar.itemViews.get(1).title.getText().toString());
		assertEquals(Color.RED, tabBar.itemViews.get(1).title.getCurrentTextColor());
		assertEquals(Color.GRAY, tabBar.itemViews.get(0).title.getCurrentTextColor());
		assertEquals(R.drawable.ico_wifi_round, shadowOf(tabBar.itemViews.get(1).icon.getDrawable()).getCreatedFromResId());

		tabBar.setBadge(0, "150");
		assertEquals(View.VISIBLE, tabBar.itemViews.get(0).badge.getVisibility());
		assertEquals("99", tabBar.itemViews.get(0).badge.getText().toString());
		tabBar.setBadge(0, "0");
		assertEquals(View.GONE, tabBar.itemViews.get(0).badge.getVisibility());
	}
}
