/*
 * Builds the push-settings screen twice under Robolectric, with ConfigStore shared between the two
 * builds. The first build flips switches, and the second build shows what was stored. The first
 * screen starts with all three switches on and the rl_wxx row hidden. Turning notify off hides
 * subSetItem. Setting MOAConfigKeys_WXX_TYPE to "1" before the second build makes the row visible.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push settings: the switches are stored and read back; the micro-message row follows that service. */
@RunWith(RobolectricTestRunner.class)
public class MOASettingMessagePushActivityTest {

	@Test
	public void switchesAreStoredAndReadBackAndTheMicroMessageRowFollowsItsService() {
		// The WXX type key has not been set yet here, and every switch starts checked.
		MOASettingMessagePushActivity screen = Robolectric.buildActivity(MOASettingMessagePushActivity.class).setup().get();
		assertTrue(screen.switchNotify.isChecked() && screen.switchSound.isChecked() && screen.switchViba.isChecked());
		assertEquals(View.GONE, screen.findViewById(R.id.rl_wxx).getVisibility());
		// Sound is turned off before notify, so both values are written before the screen is
		// rebuilt.
		screen.switchSound.setChecked(false);
		screen.switchNotify.setChecked(false);
		// With notify off, the sub-settings row is hidden.
		assertEquals(View.GONE, screen.subSetItem.getVisibility());

		// Written before the next build, so the new screen reads the key while it is being set up.
		ConfigStore.setValue("MOAConfigKeys_WXX_TYPE", "1");
		screen = Robolectric.buildActivity(MOASettingMessagePushActivity.class).setup().get();
		// The second screen reads back the values the first one stored: notify and sound off,
		// vibration still on.
		assertFalse(screen.switchNotify.isChecked());
		assertFalse(screen.switchSound.isChecked());
		assertTrue(screen.switchViba.isChecked());
		assertEquals(View.GONE, screen.subSetItem.getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_wxx).getVisibility());
	}
}
