/*
 * A Robolectric test that builds FrmInputActivity through setup and checks, in one sequence, its
 * title and input hint, the toast for empty input, the base activity's loading, progress and
 * status toggles, and finally that back finishes it.
 */
package com.quaralia.frame.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A real screen on MOABaseActivity: title, injected views, the bar's buttons, loading/progress/status. */
@RunWith(RobolectricTestRunner.class)
public class FrmInputActivityTest {

	@Test
	public void screenShowsTitleBindsViewsAndClosesOnBack() {
		FrmInputActivity activity = Robolectric.buildActivity(FrmInputActivity.class).setup().get();
		assertEquals("提提意见", activity.getNbBar().nbTitle.getText().toString());
		assertEquals("请输入您的宝贵意见", activity.inputItem.getHint().toString());
		assertEquals(activity.findViewById(R.id.inputItem), activity.inputItem);
		// Nothing has been typed, so the right button only toasts. The test reads the toast's
		// custom view messageItem, because the message is not plain toast text.
		activity.getNbBar().nbRightText.performClick();
		assertEquals("意见为空", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageItem)).getText().toString());

		View loading = activity.findViewById(R.id.loadingItem);
		activity.showLoading();
		assertEquals(View.VISIBLE, loading.getVisibility());
		activity.hideLoading();
		assertEquals(View.GONE, loading.getVisibility());

		// The progress is a dialog and not a view, so it is checked through Robolectric's latest
		// dialog.
		activity.showProgress();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.hideProgress();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// showNetStatus hides baseContent and shows the network message from ThemeManager;
		// hideStatus reverses both, so each view is checked after each call.
		activity.showNetStatus();
		assertEquals(ThemeManager.getNoNetworkMessage(), ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.baseContent).getVisibility());
		activity.hideStatus();
		assertEquals(View.GONE, activity.findViewById(R.id.statusItem).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.baseContent).getVisibility());

		// Back comes last because after it the activity is finishing.
		activity.getNbBar().nbBack.performClick();
		assertTrue(activity.isFinishing());
	}
}
