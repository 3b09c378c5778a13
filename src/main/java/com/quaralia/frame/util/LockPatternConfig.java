/*
 * Reads and clears the saved lock pattern in ConfigStore. A pattern counts as set whenever the
 * stored string is non-empty, so clearing writes an empty string.
 */
package com.quaralia.frame.util;

import com.quaralia.frame.core.config.store.ConfigStore;

public class LockPatternConfig {
	
	public static boolean isLockPatternSet() {
		
		String pattern = getLockPattern();
		return pattern.length() > 0;
		
	}
	
	public static String getLockPatternKey() {
		
		return "FrmConfigKeys_LockPattern";
		
	}
	
	public static String getLockPattern() {
		
		return ConfigStore.getValue(getLockPatternKey());
		
	}

	public static void clearLockPattern() {

		ConfigStore.setValue(getLockPatternKey(), "");

	}
	
}
