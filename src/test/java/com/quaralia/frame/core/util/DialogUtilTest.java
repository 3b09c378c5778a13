package com.quaralia.frame.core.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The list dialog reports the tapped item; the confirm dialog its button. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

	@Test
	public void dialogsReportTheTappedItem() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final int[] tapped = { -1 };
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				tapped[0] = which;
			}
		};
		DialogUtil.showListDialog(activity, "地市选择", true, new String[] { "郑州", "洛阳" }, listener);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, tapped[0]);

		DialogUtil.showConfirmDialog(activity, "提示", "确定退出?", true, listener, null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(DialogInterface.BUTTON_POSITIVE, tapped[0]);
	}
}
