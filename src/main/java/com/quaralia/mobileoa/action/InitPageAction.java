/*
 * Opens the intro page by delegating to AboutActionHelper.showIntro.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;

/**
 * 打开介绍页
 */
public class InitPageAction {

	public static void openInitPage(Activity activity) {
		AboutActionHelper.showIntro(activity);
	}
}
