/*
 * Activity base that inflates a shared base layout, whose ids come from BaseLayoutUtil, and wires
 * up its parts. These are a BaseNavigationBar whose back and right clicks call this activity's
 * onNBBack and onNBRight, a status item, a loading view and a progress HUD. Subclasses call
 * setLayout to put their own layout into baseContent and inject their views, and the show and hide
 * methods toggle the overlays. onCreate must run before the other members are used, since it
 * assigns the view fields they read.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.quaralia.frame.theme.ThemeManager;
import com.widget.hud.ProgressHUD;

/**
 * 页面基类：导航栏加基础内容(frmbase)，子类用setLayout把自己的布局放进baseContent
 */
public class BaseActivity extends Activity implements BaseNavigationBar.NBClickListener {

	View rootView;
	FrameLayout baseContent;
	BaseNavigationBar nbBar;
	EpointStatusItem statusItem;
	View loadingItem;
	ProgressHUD progressHUD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(BaseLayoutUtil.getBaseLayoutId(), null);
		setContentView(rootView);
		baseContent = (FrameLayout) rootView.findViewById(BaseLayoutUtil.getBaseContentId());
		statusItem = new EpointStatusItem(rootView);
		loadingItem = rootView.findViewById(R.id.loadingItem);
		nbBar = new BaseNavigationBar(rootView);
		nbBar.setNBClickListener(this);
		// Runs last, after nbBar and its listener exist; subclasses can override initNB to restyle
		// the bar.
		initNB();
	}

	public BaseNavigationBar getNbBar() {
		return nbBar;
	}

	public void initNB() {
		ThemeManager.applyNavBarTheme(nbBar, this);
	}

	public void onNBBack() {
	}

	public void onNBRight() {
	}

	public void setLayout(int layoutId) {
		// Inflated with baseContent as parent but not attached, so the layout params come from
		// baseContent before setLayout(View) adds the view.
		setLayout(LayoutInflater.from(this).inflate(layoutId, baseContent, false));
	}

	/**
	 * 布局放进baseContent后再注入，@InjectView的控件随即可用
	 */
	public void setLayout(View v) {
		baseContent.addView(v);
		ButterKnife.inject(this);
	}

	public Activity getActivity() {
		return this;
	}

	public Context getContext() {
		return this;
	}

	public View getRootView() {
		return rootView;
	}

	public void showLoading() {
		loadingItem.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingItem.setVisibility(View.GONE);
	}

	public void showProgress() {
		// A new HUD is shown only when none is up, so repeated calls do not stack dialogs.
		if (progressHUD == null || !progressHUD.isShowing()) {
			progressHUD = ProgressHUD.show(this, "", true, true, null);
		}
	}

	public void hideProgress() {
		// Does nothing when no HUD exists or when it is already hidden.
		if (progressHUD != null && progressHUD.isShowing()) {
			progressHUD.dismiss();
		}
	}

	public void showStatus(int iconRes, String msg) {
		statusItem.show(iconRes, msg);
	}

	public void hideStatus() {
		statusItem.hide();
	}
}
