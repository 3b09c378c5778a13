/*
 * Drives the upload screen's add menu through its three sources and then the attachment library
 * chooser, feeding results back through ShadowActivity. Request code 2 is the local file chooser,
 * 0 the camera and 1 the album. Test files come from file(), which sizes them with setLength, so
 * the 8 MB limit can be crossed by one byte without writing data. The first test recreates the
 * activity while the camera is open before delivering its result. The second builds the library
 * and chooser screens from the intents the screen before them started, so the steps must run in
 * order.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filechoose.FileChooseActivity;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MOAAttachUploadActivityTest {

	@Test
	public void addsLocalFilesAndPhotosRefusesOver8MbDeletesOnSwipeOpensOnTapAndBackHandsTheListOn() throws Exception {
		ActivityController<MOAAttachUploadActivity> controller = Robolectric.buildActivity(MOAAttachUploadActivity.class).setup();
		MOAAttachUploadActivity activity = controller.get();
		ShadowActivity shadow = shadowOf(activity);

		// Ten bytes, well under the limit, so this pick is added as the first row.
		File doc = file("a.doc", 10);
		ShadowActivity.IntentForResult chooser = add(activity, "本地文件");
		assertEquals(FileChooseActivity.class.getName(), chooser.intent.getComponent().getClassName());
		assertEquals(2, chooser.requestCode);
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("path", doc.getPath()));
		shadow.receiveResult(chooser.intent, Activity.RESULT_OK,
				new Intent().putExtra("path", file("b.zip", 8 * 1024 * 1024 + 1).getPath()));
		assertTrue(ShadowToast.showedCustomToast("请选择小于8M的文件!", R.id.messageItem));
		assertEquals(1, activity.lv.getAdapter().getCount());

		ShadowActivity.IntentForResult camera = add(activity, "拍照");
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(0, camera.requestCode);
		// The photo path is read from the EXTRA_OUTPUT Uri the screen put in the camera intent;
		// creating the empty file plays the camera's part.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(photo.createNewFile());
		// The system recreates the screen while the camera is open.
		activity = controller.recreate().get();
		shadow = shadowOf(activity);
		// The result carries no data intent, so the recreated screen must already know where the
		// photo was to be written; it then shows the file's name as row 1.
		activity.onActivityResult(0, Activity.RESULT_OK, null);
		assertEquals(2, activity.lv.getAdapter().getCount());
		assertEquals(photo.getName(), name(activity, 1));

		ShadowActivity.IntentForResult album = add(activity, "相册");
		assertEquals(Intent.ACTION_PICK, album.intent.getAction());
		assertEquals(1, album.requestCode);

		activity.lv.performItemClick(null, 0, 0);
		// Tapping the first row starts an activity whose data is the local file's Uri.
		assertEquals(Uri.fromFile(doc), shadow.getNextStartedActivity().getData());
		// The row's delete button (the swipe menu's only item).
		((ViewGroup) activity.lv.getAdapter().getView(0, null, activity.lv)).getChildAt(1).performClick();
		assertEquals(1, activity.lv.getAdapter().getCount());
		assertEquals(photo.getName(), name(activity, 0));

		// Back finishes with RESULT_OK and hands over the remaining rows as selectedAttach, a list
		// of maps whose "path" key holds each file path.
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(photo.getPath(), ((List<HashMap<String, Object>>) shadow.getResultIntent().getSerializableExtra("selectedAttach"))
				.get(0).get("path"));
	}

	@Test
	public void addsTheFilesChosenInTheAttachmentLibrary() throws Exception {
		// Two finished downloads, ids 21 and 22, are set up through
		// MOADownloadAttachListActivityTest.finished; the mail chooser later lists both of them.
		File doc = MOADownloadAttachListActivityTest.finished(21, "a.doc");
		MOADownloadAttachListActivityTest.finished(22, "b.jpg");
		MOAAttachUploadActivity upload = Robolectric.buildActivity(MOAAttachUploadActivity.class).setup().get();
		upload.getNbBar().nbRightText.performClick();
		assertTrue(MOADownloadAttachListActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "附件库"));
		MOAChooseAttachManagerActivity library = Robolectric.buildActivity(MOAChooseAttachManagerActivity.class,
				shadowOf(upload).getNextStartedActivity()).setup().get();
		// Position 1 in the library list opens the 邮件 category, as the next assertion checks.
		library.listView.performItemClick(null, 1, 1);
		Intent mail = shadowOf(library).getNextStartedActivity();
		assertEquals("邮件", mail.getStringExtra("type"));

		MOAChooseAttachListActivity chooser = Robolectric.buildActivity(MOAChooseAttachListActivity.class, mail).setup().get();
		assertEquals(2, chooser.listView.getAdapter().getCount());
		chooser.listView.performItemClick(null, 0, 0);
		// The right button counts the picks: one row chosen gives 确定(1).
		assertEquals("确定(1)", chooser.getNbBar().nbRightText.getText().toString());
		// Another tab, and the all tab again, start the picks anew.
		chooser.photoLayout.performClick();
		assertEquals("确定(0)", chooser.getNbBar().nbRightText.getText().toString());
		chooser.listView.performItemClick(null, 0, 0);
		chooser.allLayout.performClick();
		chooser.listView.performItemClick(null, 0, 0);
		assertEquals("确定(1)", chooser.getNbBar().nbRightText.getText().toString());
		// Confirming finishes the chooser, and the upload list already shows the pick without any
		// result being delivered to the upload screen here.
		chooser.getNbBar().nbRightText.performClick();
		assertTrue(chooser.isFinishing());
		assertEquals(1, upload.lv.getAdapter().getCount());
		assertEquals(doc.getName(), name(upload, 0));
		// The library closes with the chooser.
		shadowOf(library).receiveResult(mail, 1000, null);
		assertTrue(library.isFinishing());
	}

	/** Taps "增加" and then the item, and returns the screen it starts. */
	static ShadowActivity.IntentForResult add(MOAAttachUploadActivity activity, String item) {
		activity.getNbBar().nbRightText.performClick();
		assertTrue(MOADownloadAttachListActivityTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/**
	 * setLength gives the file the requested size without writing its bytes.
	 */
	static File file(String name, long length) throws Exception {
		File file = new File(AppUtil.getStoragePath() + "/upload", name);
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(length);
		out.close();
		return file;
	}

	/**
	 * Builds a fresh row view for the position and reads its file name label, whatever is on
	 * screen.
	 */
	static String name(MOAAttachUploadActivity activity, int position) {
		return ((TextView) activity.lv.getAdapter().getView(position, null, activity.lv).findViewById(R.id.tvFileName))
				.getText().toString();
	}
}
