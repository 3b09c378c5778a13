package com.quaralia.frame.core.controls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The toast shows its text in frm_toast on the toastbg background. */
@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

	@Test
	public void showsTheTextInItsLayout() {
		ToastHelper.showShort(RuntimeEnvironment.getApplication(), "感谢您的反馈");
		Toast toast = ShadowToast.getLatestToast();
		TextView message = (TextView) toast.getView().findViewById(R.id.messageItem);
		assertEquals("感谢您的反馈", message.getText().toString());
		assertEquals(R.drawable.toastbg, shadowOf(message.getBackground()).getCreatedFromResId());
		assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
	}
}
