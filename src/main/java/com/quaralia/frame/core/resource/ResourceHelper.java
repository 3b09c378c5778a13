/*
 * Looks up resource IDs by name and type in the application's own package. Every typed getter and
 * alias funnels into getIdentifier.
 */
package com.quaralia.frame.core.resource;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 按名称查找应用包中的资源ID，找不到时返回0
 */
public class ResourceHelper {

	static int getIdentifier(String name, String type) {
		// Both the Resources and the package name come from AppUtil's application context, so the
		// result does not depend on the calling screen.
		return AppUtil.getApplicationContext().getResources()
				.getIdentifier(name, type, AppUtil.getApplicationContext().getPackageName());
	}

	public static int getDrawableId(String name) {
		return getIdentifier(name, "drawable");
	}

	public static int getColorId(String name) {
		return getIdentifier(name, "color");
	}

	public static int getId(String name) {
		return getIdentifier(name, "id");
	}

	public static int getViewId(String name) {
		return getId(name);
	}

	public static int getLayoutId(String name) {
		return getIdentifier(name, "layout");
	}

	public static int getLayout(String name) {
		return getLayoutId(name);
	}
}
