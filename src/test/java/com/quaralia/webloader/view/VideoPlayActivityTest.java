/*
 * Starts the video player with its url and title extras and checks the requested orientation and
 * the root of the inflated layout.
 */
package com.quaralia.webloader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The build's pipeline whole: an activity from the manifest inflates its layout from the resource apk. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

	@Test
	public void opensInPortraitWithItsLayout() {
		Intent intent = new Intent().putExtra("url", "http://127.0.0.1/v.mp4").putExtra("title", "v");
		VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// A child under the content frame shows that the layout was inflated.
		assertNotNull(content.getChildAt(0));
		// 0xFF000000 is black with a full alpha byte, so the layout's root is an opaque black
		// view.
		assertEquals(0xFF000000, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());
	}
}
