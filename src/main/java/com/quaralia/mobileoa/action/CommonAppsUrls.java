/*
 * Builds the common-apps configuration address by appending a fixed XML path to the platform URL.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.mobileoa.utils.MOABaseInfo;

public class CommonAppsUrls {
	/**
	 * 获取常用应用url,已配置的应用.
	 */
	public static String getCommonAppsUrl() {
		return String.format("%s/mobileconfig/commonapp/common_apps_android.xml",
				MOABaseInfo.getPlatformURL());
	}
}
