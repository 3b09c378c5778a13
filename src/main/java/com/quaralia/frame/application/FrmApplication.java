/*
 * Sets up process-wide services after the base application's own startup: a default theme, the
 * default storage directories, the image loader, a default uncaught-exception handler and the
 * share SDK, in that order.
 */
package com.quaralia.frame.application;

import cn.sharesdk.framework.ShareSDK;

import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.frame.util.StorageDirs;
import com.quaralia.frame.util.ErrorLogger;
import com.quaralia.frame.core.app.EpointBaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class FrmApplication extends EpointBaseApplication {

	/*
	 * 全局异常捕获
	 */
	Thread.UncaughtExceptionHandler exceptionHandler = new Thread.UncaughtExceptionHandler() {

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			ex.printStackTrace();
			//记录异常信息
			ErrorLogger.logError(ex);
			// After logging, the handler ends the process rather than returning, so no other crash
			// handling runs.
			android.os.Process.killProcess(android.os.Process.myPid());//退出应用程序
			System.exit(0);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ThemeManager.ensureDefaultTheme();
		StorageDirs.createDefaultDirs();
		// 初始化图片加载器
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		ImageLoader.getInstance().init(config);
		// 线程中全局异常捕获
		Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
		//分享的初始化
		ShareSDK.initSDK(this);
	}

}
