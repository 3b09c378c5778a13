/*
 * Static accessors for the base application instance and for the app's root folder on external
 * storage.
 */
package com.quaralia.frame.core.app;

import android.app.Application;
import android.os.Environment;

/**
 * 系统类，记录着系统的一些单例常量
 */
public class AppUtil {

	/**
	 * Application全局变量，全局唯一
	 * */
	public static Application getApplicationContext() {

		return EpointBaseApplication.getInstance();
	}

	/**
	 * 应用在外部存储中的根目录
	 */
	public static String getStoragePath() {
		// For example, a storage root of "/sdcard" gives "/sdcard/epointapp".
		return Environment.getExternalStorageDirectory().getPath() + "/epointapp";
	}
	 
}
