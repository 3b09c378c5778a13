package com.quaralia.actionsheet;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EJSFragment's file chooser answers the page with nothing when its sheet closes cancelled: only the cancel row cancels. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

	@Test
	public void onlyTheCancelRowLeavesItCancelled() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		for (int row = 0; row < 2; row++) {
			ActionSheetDialog sheet = new ActionSheetDialog(activity);
			sheet.addItems("拍照");
			sheet.setItemClickListener(position -> { });
			sheet.show();
			((ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(row).performClick();
			assertEquals(row == 1, sheet.isCancelled());
		}
	}
}
