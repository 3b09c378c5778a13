/*
 * Tests that the lock-pattern switch on the security settings screen is checked only once a
 * pattern value is stored under LockPatternConfig's key, by building the screen before and after
 * storing one.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.util.LockPatternConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Security settings: the switch shows whether a lock pattern is stored. */
@RunWith(RobolectricTestRunner.class)
public class MOASecuritySettingActivityTest {

	@Test
	public void switchShowsTheLockState() {
		assertFalse(Robolectric.buildActivity(MOASecuritySettingActivity.class).setup().get().swLockPattern.isChecked());
		// A stored pattern of three cell indexes turns the switch on the next time the screen is
		// built.
		ConfigStore.setValue(LockPatternConfig.getLockPatternKey(), "0,4,8");
		assertTrue(Robolectric.buildActivity(MOASecuritySettingActivity.class).setup().get().swLockPattern.isChecked());
	}
}
