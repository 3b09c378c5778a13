/*
 * Opens the theme screen and puts a one-item TabBar into FrmMainTabbarFragment's static fields, so
 * that a theme change has a tab title to recolour. Clicking themeBgItem in the third list row must
 * do three things: ThemeManager reports a theme whose navBarImage is nav_bar1, tab 0's title turns
 * #E6002A, and the isSelectedItem mark moves from row 0 to row 2.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.frame.core.controls.TabBar;
import com.quaralia.frame.core.controls.TabItem;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Theme choice: a tapped theme is saved, marked, and colours the main tab bar. */
@RunWith(RobolectricTestRunner.class)
public class MOAThemeSetActivityTest {

	@Test
	public void chosenThemeIsSavedMarkedAndApplied() {
		MOAThemeSetActivity screen = Robolectric.buildActivity(MOAThemeSetActivity.class).setup().get();
		// The tab item layout is inflated into a plain LinearLayout owned by the test, because no
		// main tab screen is running.
		LinearLayout tabs = new LinearLayout(screen);
		LayoutInflater.from(screen).inflate(R.layout.frm_tabitem, tabs);
		// The tab bar and its current index are static and shared, so they are set before the
		// click that is expected to recolour them.
		FrmMainTabbarFragment.tabbar = new TabBar(tabs, new TabItem[] { new TabItem("民生", R.drawable.img_tab_shouye, R.drawable.img_tab_shouye_1, null) });
		FrmMainTabbarFragment.tabbar.setupItems();
		FrmMainTabbarFragment.index = 0;

		// Child 2 is the third theme row, and the click goes to its background view rather than
		// the list row itself.
		screen.themeListView.getChildAt(2).findViewById(R.id.themeBgItem).performClick();
		assertEquals("nav_bar1", ThemeManager.getCurrentTheme().navBarImage);
		assertEquals(Color.parseColor("#E6002A"), FrmMainTabbarFragment.tabbar.itemViews.get(0).title.getCurrentTextColor());
		// The views are rebuilt through getView with no recycled view, so they show the adapter's
		// current selection, not what the list drew before the click.
		assertEquals(View.VISIBLE, screen.adapter.getView(2, null, screen.themeListView).findViewById(R.id.isSelectedItem).getVisibility());
		assertEquals(View.GONE, screen.adapter.getView(0, null, screen.themeListView).findViewById(R.id.isSelectedItem).getVisibility());
	}
}
