package com.quaralia.frame.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.frame.util.ErrorLogger;
import com.quaralia.frame.util.StorageDirs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

/** The process start: the manifest's FrmApplication prepares theme, folders, image loader and error log. */
@RunWith(RobolectricTestRunner.class)
public class FrmApplicationTest {

	@Test
	public void startSetsThemeFoldersImageLoaderAndLogsErrors() throws Exception {
		FrmApplication app = (FrmApplication) RuntimeEnvironment.getApplication();
		// The handler ends the process after logging, so it is checked here and then taken off this JVM.
		assertSame(app.exceptionHandler, Thread.getDefaultUncaughtExceptionHandler());
		Thread.setDefaultUncaughtExceptionHandler(null);

		assertSame(app, AppUtil.getApplicationContext());
		assertEquals("theme_default_blue", ConfigStore.getValue(ThemeManager.getThemeKey()));
		assertTrue(ImageLoader.getInstance().isInited());
		// Every folder must exist after start-up.
		for (String dir : new String[] { "attach", "update", "upload", "im", "apps", "cache", "log" }) {
			assertTrue(dir, new File(AppUtil.getStoragePath(), dir).isDirectory());
		}

		// What the handler logs lands in today's file, which the next start's clean-up keeps while
		// dropping logs older than five days.
		File oldLog = new File(AppUtil.getStoragePath() + "/log/2000-01-01.log");
		// The file name is many years old, so the clean-up must delete it whatever day the test
		// runs on.
		assertTrue(oldLog.createNewFile());
		ErrorLogger.logError(new IllegalStateException("boom"));
		// Runs the start-up clean-up again, as the next start would.
		StorageDirs.createDefaultDirs();
		assertFalse(oldLog.exists());
		File log = new File(AppUtil.getStoragePath() + "/log/" + DateUtil.format(new Date(), "yyyy-MM-dd") + ".log");
		String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertTrue(text, text.contains("ERR java.lang.IllegalStateException: boom"));

		// A log folder that cannot be made (a file holds its name) is passed over.
		assertTrue(log.delete() && log.getParentFile().delete() && log.getParentFile().createNewFile());
		// There is no assertion here. Passing means the clean-up does not throw when the log
		// folder's name is taken by a file.
		StorageDirs.createDefaultDirs();
	}
}
