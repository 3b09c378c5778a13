/*
 * Hosts FrmSelectPhotosFragment in a bare Activity and simulates taking a photo. With an empty
 * selection the grid holds one cell. Tapping it starts an image-capture intent for a result and
 * creates the target file. An OK result then adds that file to PhotoSelection with type 1, and the
 * grid grows to two cells.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.MediaStore;

import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/** The select-photos grid: a photo taken with the camera joins the selection. */
@RunWith(RobolectricTestRunner.class)
public class FrmSelectPhotosFragmentTest {

	@Test
	public void photoTakenJoinsTheSelectionAsALocalFile() {
		// The selection is static, so it is cleared first. The limit is set to 9, leaving room for
		// the new photo.
		PhotoSelection.clearCache();
		PhotoSelection.maxCount = 9;
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		FrmSelectPhotosFragment fragment = new FrmSelectPhotosFragment();
		// commitNow attaches the fragment synchronously, so its adapter is ready for the next
		// line.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertEquals(1, fragment.adapter.getCount());

		fragment.onItemClick(0);
		ShadowActivity.IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// The target path is cameraDirPath joined with cameraFileName, and the file exists before
		// any result comes back.
		File photo = new File(fragment.cameraDirPath + fragment.cameraFileName);
		assertTrue(photo.exists());
		// The data Intent is null, so the added item's path comes from the file the fragment
		// prepared, not from the result.
		shadowOf(host).receiveResult(capture.intent, Activity.RESULT_OK, null);

		assertEquals(1, PhotoSelection.selectedImages.size());
		ImageItem taken = PhotoSelection.selectedImages.get(0);
		assertEquals(photo.getPath(), taken.imagePath);
		assertEquals(1, taken.type);
		assertEquals(2, fragment.adapter.getCount());
	}
}
