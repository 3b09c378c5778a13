/*
 * Tests both popup menus against a plain Activity. A tap on an item passes its index to the shared
 * listener and closes the popup. The action popup also dims the window to alpha 0.7 while shown
 * and restores 1.0 when dismissed.
 */
package com.quaralia.frame.core.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The popup menus report the tapped icon, close, and undim the screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupWindowsTest {

	/**
	 * A one-element array lets the anonymous listener record the last tapped index; -1 means no
	 * tap yet.
	 */
	final int[] tapped = { -1 };
	final OnIconClickListener listener = new OnIconClickListener() {
		@Override
		public void iconClick(int index) {
			tapped[0] = index;
		}
	};

	@Test
	public void actionAndVerticalPopupsReportTheTappedIcon() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		View anchor = activity.findViewById(android.R.id.content);
		String[] titles = { "所有部门", "我的部门", "已选" };
		int[] icons = { R.drawable.ico_server, R.drawable.ico_server, R.drawable.ico_server };

		ActionPopupWindow action = new ActionPopupWindow(activity, anchor, titles, icons, listener);
		final boolean[] dismissed = { false };
		action.setOnPopDismissListener(new ActionPopupWindow.OnPopDismissListener() {
			@Override
			public void onPopDismiss() {
				dismissed[0] = true;
			}
		});
		action.show();
		assertEquals(0.7f, activity.getWindow().getAttributes().alpha, 0.001f);
		// Robolectric's latest popup window is the one just shown. For the action popup, the
		// content view itself is the AdapterView.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((AdapterView<?>) pop.getContentView()).performItemClick(null, 2, 2);
		// Position 2 is the third title, "已选".
		assertEquals(2, tapped[0]);
		assertFalse(pop.isShowing());
		assertTrue(dismissed[0]);
		assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0.001f);

		VerticalPopupWindow vertical = new VerticalPopupWindow(activity, anchor, titles, icons, listener);
		assertFalse(vertical.isShowing());
		vertical.show();
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((AdapterView<?>) pop.getContentView().findViewById(R.id.listIcon)).performItemClick(null, 1, 1);
		assertEquals(1, tapped[0]);
		assertFalse(pop.isShowing());
	}
}
