package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** A real screen on MOABaseActivity: title, injected views, loading/progress/status, back. */
@RunWith(RobolectricTestRunner.class)
public class MOABaseActivityTest {

	@Test
	public void screenShowsTitleBindsViewsAndClosesOnBack() {
		MOASecuritySettingActivity activity = Robolectric.buildActivity(MOASecuritySettingActivity.class).setup().get();
		assertEquals("安全设置", activity.getNbBar().nbTitle.getText().toString());
		assertNotNull(activity.swLockPattern);
		assertFalse(activity.swLockPattern.isChecked());

		View loading = activity.findViewById(R.id.loadingItem);
		activity.showLoading();
		assertEquals(View.VISIBLE, loading.getVisibility());
		activity.hideLoading();
		assertEquals(View.GONE, loading.getVisibility());

		activity.showProgress();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		activity.hideProgress();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		activity.showNetStatus();
		assertEquals(ThemeManager.getNoNetworkMessage(), ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.statusItem).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.baseContent).getVisibility());
		activity.hideStatus();
		assertEquals(View.GONE, activity.findViewById(R.id.statusItem).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.baseContent).getVisibility());

		activity.getNbBar().nbBack.performClick();
		assertTrue(activity.isFinishing());
	}
}
