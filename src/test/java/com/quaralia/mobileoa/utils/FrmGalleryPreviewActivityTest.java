/*
 * Tests the preview screen over PhotoSelection.selectedImages, a static list that outlives
 * activities, so it is cleared before each test. In these tests onItemClick(0) deletes the current
 * page and onItemClick(1) finishes. The first test opens the preview at index 1 with the album
 * screen behind it, then pages, deletes and finishes. The second test deletes the only selected
 * photo with the all-photos screen behind it, and checks that both screens finish and the
 * broadcast carries no component.
 */
package com.quaralia.mobileoa.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.quaralia.zhhn.R;
import com.selectphotos.model.ImageItem;
import com.selectphotos.util.PhotoSelection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The preview of the selection: paging, "n/total", delete and finish. */
@RunWith(RobolectricTestRunner.class)
public class FrmGalleryPreviewActivityTest {
	/**
	 * Three items with distinct paths, so comparing lists after a delete shows which item was
	 * removed.
	 */
	private ImageItem a = image("/sdcard/DCIM/a.jpg"), b = image("/sdcard/DCIM/b.jpg"), c = image("/sdcard/DCIM/c.jpg");

	private static ImageItem image(String path) {
		ImageItem item = new ImageItem();
		item.imagePath = path;
		item.type = 1;
		return item;
	}

	@Before
	public void clearSelection() {
		PhotoSelection.clearCache();
	}

	@Test
	public void pagesDeletesCurrentAndFinishClosesTheAlbumScreens() {
		PhotoSelection.selectedImages.addAll(Arrays.asList(a, b, c));
		FrmPhotoAlbumActivity album = Robolectric.buildActivity(FrmPhotoAlbumActivity.class).setup().get();
		// Extra ID is the zero-based starting page, so ID 1 opens on b and the label reads 2/3.
		FrmGalleryPreviewActivity preview = Robolectric.buildActivity(FrmGalleryPreviewActivity.class,
				new Intent().putExtra("ID", 1)).setup().get();
		TextView count = preview.findViewById(R.id.tv_count);
		ViewPager pager = preview.findViewById(R.id.gallery01);
		assertEquals("2/3", count.getText().toString());
		// The label is the current page plus one, over the list size: page 2 of three reads 3/3.
		pager.setCurrentItem(2);
		assertEquals("3/3", count.getText().toString());
		// Back to b, so the following delete removes b.
		pager.setCurrentItem(1);

		// Removing b leaves a and c. The adapter shrinks to 2, and page index 1 now shows c, so
		// the label reads 2/2.
		preview.onItemClick(0);
		assertEquals(Arrays.asList(a, c), PhotoSelection.selectedImages);
		assertEquals("2/2", count.getText().toString());
		assertEquals(2, pager.getAdapter().getCount());

		// Finishing leaves the selection unchanged and also closes the album screen that was
		// opened first.
		preview.onItemClick(1);
		assertTrue(preview.isFinishing());
		assertTrue(album.isFinishing());
		assertEquals(Arrays.asList(a, c), PhotoSelection.selectedImages);
	}

	@Test
	public void deletingTheLastPhotoClosesTheAlbumPhotos() {
		PhotoSelection.selectedImages.add(a);
		Intent open = new Intent().putExtra("folderName", "DCIM").putExtra("imageList", new ArrayList<ImageItem>(Arrays.asList(a, b)));
		FrmShowAllPhotoActivity photos = Robolectric.buildActivity(FrmShowAllPhotoActivity.class, open).setup().get();
		// Created only: pages laid out and loaded now could ask the emptied pager for a layout.
		FrmGalleryPreviewActivity preview = Robolectric.buildActivity(FrmGalleryPreviewActivity.class).create().get();

		// This empties the selection. The preview was created without an ID extra, so it starts on
		// page 0.
		preview.onItemClick(0);
		// Idling the main looper delivers the posted broadcast, which makes the photos screen
		// finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PhotoSelection.selectedImages.isEmpty());
		assertTrue(preview.isFinishing());
		assertTrue(photos.isFinishing());
		// On a device a receiver gets no broadcast addressed to a component; Robolectric delivers it anyway.
		assertNull(shadowOf(preview).getBroadcastIntents().get(0).getComponent());
	}
}
