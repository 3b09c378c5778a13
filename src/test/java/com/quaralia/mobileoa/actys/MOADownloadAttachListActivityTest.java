/*
 * Tests the downloaded-attachment list for one category. It covers filtering by file type through
 * the tabs, the per-row action sheet (open, rename, delete, clear), and the "from" mode, in which
 * a tap returns the file's path as the result. Files are made finished on disk through the manager
 * test's download helper, and then the activity is built with a "type" extra. Rows are read by
 * asking the adapter for fresh views, and sheet items are found by walking the dialog's view tree
 * with click. The rename, delete and clear steps work on shared state, so each count depends on
 * the step before it.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MOADownloadAttachListActivityTest {

	@Test
	public void tabsFilterByFileTypeAndTheSheetOpensRenamesDeletesAndClears() throws Exception {
		// Ids 21 to 23 each get 8 of 8 bytes on disk in category 邮件, in insertion order doc, jpg,
		// txt.
		File doc = finished(21, "a.doc");
		File jpg = finished(22, "b.jpg");
		File txt = finished(23, "c.txt");
		MOADownloadAttachListActivity activity = Robolectric.buildActivity(MOADownloadAttachListActivity.class,
				new Intent().putExtra("type", "邮件")).setup().get();
		// All three finished downloads show under the default tab.
		assertEquals(3, activity.listView.getAdapter().getCount());
		activity.photoLayout.performClick();
		assertEquals(1, activity.listView.getAdapter().getCount());
		assertEquals("b.jpg", name(activity, 0));
		activity.allLayout.performClick();
		assertEquals(3, activity.listView.getAdapter().getCount());

		// Tapping a row opens its file, so the started intent's data is the file's Uri.
		activity.listView.performItemClick(null, 0, 0);
		assertEquals(Uri.fromFile(doc), shadowOf(activity).getNextStartedActivity().getData());
		// Row 2 is c.txt, so the sheet's open item starts a view of that file.
		sheet(activity, 2, "打开");
		assertEquals(Uri.fromFile(txt), shadowOf(activity).getNextStartedActivity().getData());

		sheet(activity, 0, "重命名");
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(rename).getView()).setText("d.doc");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so the rename posted after the button click reaches the list.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(doc.exists());
		// The file is renamed in the same folder, and row 0 now shows the new name.
		assertTrue(new File(doc.getParent(), "d.doc").exists());
		assertEquals("d.doc", name(activity, 0));

		// Row 1 is still b.jpg after the rename, so its file is deleted and the list drops from 3
		// to 2.
		sheet(activity, 1, "删除");
		assertFalse(jpg.exists());
		assertEquals(2, activity.listView.getAdapter().getCount());

		// Clearing empties the list, removes the records of the category and deletes the remaining
		// file on disk.
		sheet(activity, 0, "清空列表");
		assertEquals(0, activity.listView.getAdapter().getCount());
		assertEquals(0, new AttachDownloadManager(activity).getFinishedDownloadsByType("邮件").size());
		assertFalse(txt.exists());
	}

	@Test
	public void fromModeReturnsTheChosenPathAndARowWithNoIconOfItsTypeShowsNone() throws Exception {
		File doc = finished(21, "a.doc");
		finished(22, "b.zip");
		MOADownloadAttachListActivity activity = Robolectric.buildActivity(MOADownloadAttachListActivity.class,
				new Intent().putExtra("type", "邮件").putExtra("from", "mail")).setup().get();
		// A row reused for a type with no icon of its own keeps none of the earlier file's.
		View row = activity.listView.getAdapter().getView(0, null, activity.listView);
		// Binding row 1, the zip, into the view built for row 0 reuses that view, which is how a
		// recycled row gets its icon.
		activity.listView.getAdapter().getView(1, row, activity.listView);
		assertNull(((ImageView) row.findViewById(R.id.moa_download_adapter_filetype_icon)).getDrawable());
		activity.listView.performItemClick(null, 0, 0);
		// In "from" mode a tap finishes with RESULT_OK and the path under "localPath" instead of
		// opening the file.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(doc.getPath(), shadowOf(activity).getResultIntent().getStringExtra("localPath"));
	}

	/**
	 * A length of 8 matches the total size of 8 that download sets, so the file counts as fully on
	 * disk with status 4.
	 */
	static File finished(long id, String name) throws Exception {
		return MOADownloadAttachManagerActivityTest.download(id, name, 4, 8);
	}

	static String name(MOADownloadAttachListActivity activity, int position) {
		// A fresh view per call, so the name reflects the adapter's current data.
		View row = activity.listView.getAdapter().getView(position, null, activity.listView);
		return ((TextView) row.findViewById(R.id.moa_download_adapter_filename)).getText().toString();
	}

	/** Opens the row's action sheet and taps the item. */
	static void sheet(MOADownloadAttachListActivity activity, int position, String item) {
		// The row's status icon opens the sheet, and the latest dialog is the sheet just shown.
		activity.listView.getAdapter().getView(position, null, activity.listView)
				.findViewById(R.id.moa_download_adapter_status_icon).performClick();
		assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
	}

	/**
	 * Depth-first search: it clicks the first TextView whose text equals text and returns
	 * performClick's result. When that result is false, the search goes on to later siblings. It
	 * returns false if no view matches.
	 */
	public static boolean click(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (click(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
