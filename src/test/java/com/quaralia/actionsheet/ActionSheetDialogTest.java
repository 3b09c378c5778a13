package com.quaralia.actionsheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The action sheet reports the tapped item; closing it on cancel leaves it cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ActionSheetDialogTest {

	@Test
	public void reportsTheTappedItemOrCancel() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		activity.setTheme(R.style.ActionSheetStyleIOS7);
		final int[] tapped = { -1 };
		ActionSheetDialog sheet = new ActionSheetDialog(activity);
		sheet.setCancelButtonTitle("取消");
		sheet.addSheetItems(new String[] { "删除", "打开" });
		sheet.setItemClickListener(new ActionSheetDialog.OnSheetItemClickListener() {
			@Override
			public void onItemClick(int position) {
				tapped[0] = position;
			}
		});
		sheet.showMenu();
		ViewGroup items = (ViewGroup) sheet.findViewById(android.R.id.content);
		items = (ViewGroup) items.getChildAt(0);
		assertEquals("打开", ((android.widget.TextView) items.getChildAt(1)).getText().toString());
		items.getChildAt(1).performClick();
		assertEquals(1, tapped[0]);
		assertFalse(sheet.isShowing());
		assertFalse(sheet.isCancelled());

		ActionSheetDialog cancelled = new ActionSheetDialog(activity);
		cancelled.addItems("拍照", "相册");
		cancelled.show();
		ViewGroup buttons = (ViewGroup) ((ViewGroup) cancelled.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(2).performClick();
		assertFalse(cancelled.isShowing());
		assertTrue(cancelled.isCancelled());
	}
}
