/*
 * Builds the about screen and checks that its name label is the app name string followed by a
 * fixed version, then clicks the intro link and expects the intro activity to be started after the
 * main looper runs.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About: the app's name and version; the link opens the intro pages. */
@RunWith(RobolectricTestRunner.class)
public class MOAAboutActivityTest {

	@Test
	public void showsNameAndVersionAndOpensTheIntro() {
		MOAAboutActivity screen = Robolectric.buildActivity(MOAAboutActivity.class).setup().get();
		// Only the " V1.0" suffix is written here; the name part comes from the string resource.
		assertEquals(screen.getString(R.string.app_name) + " V1.0", screen.tvAppname.getText().toString());
		screen.findViewById(R.id.tv_initpage).performClick();
		// Lets butterknife take clicks again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MOAIntroActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
