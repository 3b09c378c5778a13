/*
 * Static accessors that read ConfigStore on every call, so a value changed in the store shows up
 * at the next call. The platform addresses are built on getPlatformURL, and several methods return
 * fixed values.
 */
package com.quaralia.mobileoa.utils;

import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.util.DeviceUtil;

/**
 * 移动办公的基础信息：平台地址、应用常量和登录用户的信息，取自配置存储
 */
public class MOABaseInfo {

	/**
	 * 平台默认地址，未在平台设置中配置时使用；指向本机上的替身服务器（stubs/server）
	 */
	private static final String DEFAULT_PLATFORM_URL = "http://127.0.0.1:8080";

	/**
	 * 平台地址
	 */
	public static String getPlatformURL() {
		String url = ConfigStore.getValue("MOA_PLATFORM_ADDRESS");
		// A null or empty stored address falls back to the default. For example, with nothing
		// stored, getAppConfigUrl returns the default followed by /mobileconfig/androidphone.xml.
		return TextUtils.isEmpty(url) ? DEFAULT_PLATFORM_URL : url;
	}

	/**
	 * 平台的 WebService 地址
	 */
	public static String getPlatformWebservice() {
		// The path is appended as is, so a stored address ending in "/" yields a double slash
		// before "services".
		return getPlatformURL() + "/services/MobileOaManageNew?wsdl";
	}

	/**
	 * 模块配置文件地址
	 */
	public static String getAppConfigUrl() {
		return getPlatformURL() + "/mobileconfig/androidphone.xml";
	}

	/**
	 * 网信息平台：0 未启用，1 网信息，2 hx
	 */
	public static int isWxxEnable() {
		String type = ConfigStore.getValue("MOAConfigKeys_WXX_TYPE");
		// An empty or missing value gives 0; a non-numeric stored value makes Integer.parseInt
		// throw NumberFormatException.
		return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type);
	}

	/**
	 * 是否是 java 版的接口
	 */
	public static boolean isJAVAInterface() {
		// Only the exact text "1" counts. A null or any other value gives false, because equals is
		// called on the literal.
		return "1".equals(ConfigStore.getValue("MOAConfigKeys_WebService_TYPE"));
	}

	/**
	 * java 版接口地址
	 */
	public static String getJavaFrameInterfaceURL() {
		return ConfigStore.getValue("MOAConfigKeys_JAVA_Interface_Address");
	}

	/**
	 * 登录页是否显示平台设置图标
	 */
	public static boolean isDisplaySetConfigIcon() {
		return true;
	}

	/**
	 * 登录前是否先经平台取业务地址
	 */
	public static boolean needPlatform() {
		return true;
	}

	public static String getAppGuid() {
		return "3c2b6e1a-7f4d-4b8e-9a15-0d6c2f8e4a71";
	}

	public static String getUserType() {
		return "1";
	}

	public static String getInterfaceFlag() {
		return "1";
	}

	public static String getMobileVersion() {
		return "android";
	}

	/**
	 * 应用版本名称
	 */
	public static String getAppVersionInfo() {
		// Read from DeviceUtil with the application context on every call; the result is not
		// cached.
		return DeviceUtil.getVersionName(AppUtil.getApplicationContext());
	}

	/**
	 * 设备号
	 */
	public static String getAppDeviceId() {
		return DeviceUtil.getDeviceId(AppUtil.getApplicationContext());
	}

	public static String getUserGuid() {
		return ConfigStore.getValue("MOA_KEY_UserGuid");
	}

	public static String getUserLoginId() {
		return ConfigStore.getValue("MOA_KEY_LoginId");
	}

	public static String getUserDisplayName() {
		return ConfigStore.getValue("MOA_KEY_DisplayName");
	}

	public static String getOUGuid() {
		return ConfigStore.getValue("MOA_KEY_OUGuid");
	}

	/**
	 * 登录密码（已处理后存储）
	 */
	public static String getUserPassword() {
		return ConfigStore.getValue("MOA_KEY_PSW");
	}

	/**
	 * 消息推送服务器地址
	 */
	public static String getMQTTServerUri() {
		return ConfigStore.getValue("MOA_MQTT_URI");
	}
}
