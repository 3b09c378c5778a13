/*
 * Tests the download manager screen. Its first list shows the attachment folders and then the
 * user's message folder; its download tab lists records with size and percent. download inserts a
 * record through AttachDownloadManager and makes a file of the given length, and the list test
 * shares it. text reads one field from a freshly built adapter row. The test runs in order on one
 * set of records: first the empty case, then two folders and two records are added, then the same
 * rows are tapped and long-pressed, so each count depends on the earlier steps.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MOADownloadAttachManagerActivityTest {

	@Test
	public void showsFoldersAndDownloadsWithProgressDropsARecordOnTapAndDeletesOnLongPress() throws Exception {
		// With no attachment folder yet the screen opens; only the message folder is listed.
		assertTrue(new File(AppUtil.getStoragePath() + "/attach").delete());
		MOADownloadAttachManagerActivity empty = Robolectric.buildActivity(MOADownloadAttachManagerActivity.class).setup().get();
		// Half a second of main-looper time lets the folder listing posted by the screen arrive.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("微消息", text(empty.listView.getAdapter(), 0, R.id.tvName));
		new File(AppUtil.getStoragePath() + "/attach/待办").mkdirs();
		// The user's message folder is listed after the attachment folders.
		ConfigStore.setValue("MOA_KEY_UserGuid", "u1");
		new File(AppUtil.getStoragePath() + "/im/u1").mkdirs();
		AttachDownloadManager downloads = new AttachDownloadManager(RuntimeEnvironment.getApplication());
		// Both records have status 1 and a total of 8: a.doc has 4 bytes on disk and b.doc has 2.
		File half = download(11, "a.doc", 1, 4);
		File quarter = download(12, "b.doc", 1, 2);

		MOADownloadAttachManagerActivity activity = Robolectric.buildActivity(MOADownloadAttachManagerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		ListAdapter folders = activity.listView.getAdapter();
		// Three folders: 邮件, made by download, and 待办, then the message folder.
		assertEquals(3, folders.getCount());
		// The two attachment folders are compared as a set, so either order passes.
		assertEquals(new HashSet<String>(Arrays.asList("邮件", "待办")),
				new HashSet<String>(Arrays.asList(text(folders, 0, R.id.tvName), text(folders, 1, R.id.tvName))));
		assertEquals("微消息", text(folders, 2, R.id.tvName));
		activity.listView.performItemClick(null, 1, 1);
		Intent list = shadowOf(activity).getNextStartedActivity();
		assertEquals(MOADownloadAttachListActivity.class.getName(), list.getComponent().getClassName());
		// The list screen gets the tapped folder's name as its "type".
		assertEquals(text(folders, 1, R.id.tvName), list.getStringExtra("type"));

		activity.downloadTab.performClick();
		ListAdapter rows = activity.listView.getAdapter();
		assertEquals(2, rows.getCount());
		assertEquals("a.doc", text(rows, 0, R.id.moa_download_adapter_filename));
		// Size is bytes on disk over the total, 4B/8B, and the percent is 4/8 = 50.00%.
		assertEquals("4B/8B", text(rows, 0, R.id.moa_download_adapter_size));
		assertEquals("50.00%", text(rows, 0, R.id.moa_download_adapter_percent));
		// onPercent for id 12 with 6 of 8 bytes updates b.doc's row to 6/8 = 75.00% once the
		// posted update has run.
		activity.onPercent(12, 6, 8);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("75.00%", text(rows, 1, R.id.moa_download_adapter_percent));

		// A record that is not running is dropped on tap; its file stays.
		activity.listView.performItemClick(null, 0, 0);
		// rows is the same adapter, so its count shows the removal of a.doc.
		assertEquals(1, rows.getCount());
		assertEquals(1, downloads.getAllDownloads().size());
		assertTrue(half.exists());

		// A long press deletes the file as well.
		activity.listView.getOnItemLongClickListener().onItemLongClick(activity.listView, null, 0, 0);
		assertEquals(0, rows.getCount());
		assertEquals(0, downloads.getAllDownloads().size());
		assertFalse(quarter.exists());
		assertTrue(ShadowToast.showedCustomToast("取消下载", R.id.messageItem));
	}

	/** A download record of the category 邮件, 8 bytes long, with the given status and bytes on disk. */
	static File download(long id, String name, int status, int length) throws Exception {
		ChooseFileInfo info = new ChooseFileInfo();
		info.downLoadId = id;
		info.downloadName = name;
		info.downloadType = "邮件";
		info.downloadStatus = status;
		info.downloadTotalSize = "8";
		info.downloadFileDir = AppUtil.getStoragePath() + "/attach/邮件";
		info.downloadLocalPath = info.downloadFileDir + "/" + name;
		info.downloadUrl = "http://127.0.0.1/" + name;
		new File(info.downloadFileDir).mkdirs();
		// setLength sets the file size to length bytes, and that size is what progress is measured
		// from against the total "8".
		RandomAccessFile file = new RandomAccessFile(info.downloadLocalPath, "rw");
		file.setLength(length);
		file.close();
		new AttachDownloadManager(RuntimeEnvironment.getApplication()).insertDownload(info);
		return new File(info.downloadLocalPath);
	}

	static String text(ListAdapter adapter, int position, int id) {
		// With no convertView and no parent, each call builds a new row.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}
}
