/*
 * Base activity for the web loader screens, setting their orientation and default title from
 * intent extras and finding the base content frame during `onCreate`. It maps both loading and
 * progress calls onto a single progress HUD and applies the theme to the navigation bar.
 */
package com.quaralia.webloader;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.widget.hud.ProgressHUD;
import com.quaralia.frame.core.app.BaseActivity;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.theme.ThemeManager;

public class EJSBaseActivity extends BaseActivity {

	/**
	 * Holds the most recent HUD, so `hideProgress` can dismiss whichever one `showProgress`
	 * opened.
	 */
	ProgressHUD mProgressHUD;

	FrameLayout baseContent;

	public BaseActivity getBaseActivity() {
		return this;
	}

	@Override
	public void hideLoading() {
		hideProgress();
	}

	@Override
	public void hideProgress() {
		try {
			// Dismissal errors are caught and printed so that hiding progress never throws to the
			// caller.
			if (mProgressHUD != null && mProgressHUD.isShowing()) {
				mProgressHUD.dismiss();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void initNB() {
		ThemeManager.applyNavBarTheme(getNbBar(), getActivity());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String orientation = getIntent().getStringExtra("orientation");
		// The "orientation" extra selects the mode: missing, empty or "1" gives portrait, "0"
		// gives landscape, and any other value leaves the orientation unchanged.
		if (TextUtils.isEmpty(orientation) || "1".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("0".equals(orientation)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setDefaultTitle();
		baseContent = (FrameLayout) findViewById(BaseLayoutUtil
				.getBaseContentId());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void setDefaultTitle() {
		String title = getIntent().getStringExtra("viewtitle");
		if (title != null) {
			getNbBar().setNBTitle(title);
		}
	}

	@Override
	public void setLayout(View v) {
		super.setLayout(v);
	}

	@Override
	public void showLoading() {
		showProgress();
	}

	public void showNetStatus() {
		showStatus(ThemeManager.getWifiIconRes(),
				ThemeManager.getNoNetworkMessage());
	}

	@Override
	public void showProgress() {
		// A new HUD is created only when none is showing, so repeated calls do not stack dialogs.
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			mProgressHUD = ProgressHUD.show(getContext(), "",
					true, true, null);
		}
	}

}
