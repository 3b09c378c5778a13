/*
 * Base activity for office pages: sets the navigation title from the "viewtitle" extra, closes the
 * page on navigation Back, and shows a no-network status.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;

import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.theme.ThemeManager;

/**
 * 移动办公页面的基类：导航栏的返回关闭页面，"viewtitle"为标题
 */
public class MOABaseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("viewtitle");
		// Without the extra, the title is left unchanged.
		if (title != null) {
			getNbBar().setNBTitle(title);
		}
	}

	public BaseActivity getBaseActivity() {
		return this;
	}

	public void showNetStatus() {
		// The icon and text come from ThemeManager, so every page shows the same offline status.
		showStatus(ThemeManager.getWifiIconRes(), ThemeManager.getNoNetworkMessage());
	}

	@Override
	public void onNBBack() {
		finish();
	}
}
