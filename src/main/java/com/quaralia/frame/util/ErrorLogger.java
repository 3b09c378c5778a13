package com.quaralia.frame.util;

import com.quaralia.frame.core.config.storage.ConfigStore;
import com.quaralia.frame.core.format.FileSizeFormatter;

public class ErrorLogger {
	public static void logError(Throwable exception) {
		ConfigStore.writeLog("ERR", FileSizeFormatter.getStackTraceText(exception));
	}
}
