/*
 * Writes a throwable's stack trace text to the ConfigStore log under the "ERR" tag.
 */
package com.quaralia.frame.util;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.file.FileSizeFormatter;

public class ErrorLogger {
	public static void logError(Throwable exception) {
		ConfigStore.writeLog("ERR", FileSizeFormatter.getStackTraceText(exception));
	}
}
