/*
 * Registers MediaProvider under MediaStore's authority, so the album screen's image query runs
 * against an in-memory SQLite table filled by insertImage. The test inserts three images in two
 * buckets and checks the album grid's names and counts. It then opens the Camera album through the
 * intent the album screen starts, selects photos under a maximum of one, and cancels. Selection
 * state is static, so it is cleared and maxCount set before the screens are built.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.zhhn.R;
import com.selectphotos.util.PhotoSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The album list read from the device's pictures, one album's photos, the maximum and "取消". */
@RunWith(RobolectricTestRunner.class)
public class FrmPhotoAlbumActivityTest {

	/** MediaStore's images as the test inserts them, in an in-memory table. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Created in onCreate with a null path, so the table lives in memory and starts empty for
		 * each provider instance.
		 */
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			// Holds only the four columns insertImage writes, so a query naming any other column
			// fails in SQLite.
			db.execSQL("CREATE TABLE images (_data TEXT, bucket_id TEXT, bucket_display_name TEXT, date_modified INTEGER)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			// The uri is ignored and everything goes to the one images table. The caller's
			// selection, arguments and sort order pass straight through, with no grouping, having
			// or limit.
			return db.query("images", columns, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			db.insert("images", null, values);
			// No row id is appended, so callers get back the uri they passed in.
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Delete and update change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Goes through the application's ContentResolver to EXTERNAL_CONTENT_URI, which reaches
	 * MediaProvider only after it has been registered under MediaStore.AUTHORITY.
	 */
	private static void insertImage(String path, String bucketId, String bucketName, long modified) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, path);
		values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
		values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	private static String text(View item, int id) {
		return ((TextView) item.findViewById(id)).getText().toString();
	}

	@Test
	public void listsAlbumsOpensOneRefusesBeyondMaximumAndCancelClears() {
		// Must come before the inserts and before the activity build, so that both reach the
		// in-memory table.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		// Bucket 1, Camera, gets two images with modified times 3 and 1. Bucket 2, Screenshots,
		// gets one image with time 2.
		insertImage("/sdcard/DCIM/Camera/a.jpg", "1", "Camera", 3);
		insertImage("/sdcard/Pictures/Screenshots/s.png", "2", "Screenshots", 2);
		insertImage("/sdcard/DCIM/Camera/b.jpg", "1", "Camera", 1);
		PhotoSelection.clearCache();
		// With a limit of 1, the second photo tap below must be refused.
		PhotoSelection.maxCount = 1;

		FrmPhotoAlbumActivity album = Robolectric.buildActivity(FrmPhotoAlbumActivity.class).setup().get();
		GridView albums = album.findViewById(R.id.fileGridView);
		// Two albums: Camera at position 0 with count 2, and Screenshots at position 1 with count
		// 1.
		assertEquals(2, albums.getAdapter().getCount());
		View camera = albums.getAdapter().getView(0, null, albums);
		assertEquals("Camera", text(camera, R.id.name));
		assertEquals("2", text(camera, R.id.filenum));
		assertEquals("1", text(albums.getAdapter().getView(1, null, albums), R.id.filenum));

		// Tapping the album cover starts the photos screen. The started Intent is then used to
		// build that screen by hand.
		camera.findViewById(R.id.file_image).performClick();
		Intent open = shadowOf(album).getNextStartedActivity();
		FrmShowAllPhotoActivity photos = Robolectric.buildActivity(FrmShowAllPhotoActivity.class, open).setup().get();
		assertEquals("Camera", photos.getNbBar().nbTitle.getText().toString());
		GridView grid = photos.findViewById(R.id.photoGridView);
		assertEquals(2, grid.getAdapter().getCount());
		// The first tap selects a.jpg. The second tap reaches the limit of 1, so it adds nothing
		// and shows a custom toast in messageItem.
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(1, null, grid).performClick();
		assertEquals(1, PhotoSelection.selectedImages.size());
		assertEquals("/sdcard/DCIM/Camera/a.jpg", PhotoSelection.selectedImages.get(0).imagePath);
		assertTrue(ShadowToast.showedCustomToast("最多只能选择1张图片", R.id.messageItem));

		// The right text of the album's navigation bar acts as cancel: it clears the selection and
		// finishes the album screen.
		album.getNbBar().nbRightText.performClick();
		assertTrue(PhotoSelection.selectedImages.isEmpty());
		assertTrue(album.isFinishing());
	}
}
