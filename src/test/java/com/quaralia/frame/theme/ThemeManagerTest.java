package com.quaralia.frame.theme;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.actys.FrmInputActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The saved theme is the current one and colours a screen's nav bar. */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

	@Test
	public void savedThemeColoursTheNavBar() {
		ThemeManager.saveThemeId("theme_red");
		assertEquals("theme_red", ThemeManager.getCurrentTheme().id);

		BaseNavigationBar bar = Robolectric.buildActivity(FrmInputActivity.class).setup().get().getNbBar();
		assertEquals(0xFFE6002A, ((GradientDrawable) bar.root.getBackground()).getColor().getDefaultColor());
		assertEquals(Color.WHITE, bar.nbTitle.getCurrentTextColor());
	}
}
