/*
 * Fragment base that inflates the same base layout as the activities and wires a navigation bar, a
 * status item, a loading view and a progress HUD into it. Subclasses call setLayout only after
 * onCreateView has run, because onCreateView creates the baseContent that setLayout adds to.
 * Navigation clicks go to onNBBack and onNBRight, which do nothing until a subclass overrides
 * them.
 */
package com.quaralia.mobileoa.actys;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.R;
import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.frame.core.app.EpointStatusItem;
import com.quaralia.frame.theme.ThemeManager;
import com.widget.hud.ProgressHUD;

/**
 * 移动办公Fragment的基类：与页面基类相同的导航栏和基础内容(frmbase)
 */
public class MOABaseFragment extends Fragment implements BaseNavigationBar.NBClickListener {

	View rootView;
	FrameLayout baseContent;
	BaseNavigationBar nbBar;
	EpointStatusItem statusItem;
	View loadingItem;
	ProgressHUD progressHUD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(BaseLayoutUtil.getBaseLayoutId(), container, false);
		baseContent = (FrameLayout) rootView.findViewById(BaseLayoutUtil.getBaseContentId());
		statusItem = new EpointStatusItem(rootView);
		loadingItem = rootView.findViewById(R.id.loadingItem);
		nbBar = new BaseNavigationBar(rootView);
		// The fragment itself receives the bar's back and right clicks.
		nbBar.setNBClickListener(this);
		// The theme is applied after the bar exists; a subclass can override initNB to change it.
		initNB();
		return rootView;
	}

	public BaseNavigationBar getNbBar() {
		return nbBar;
	}

	public void initNB() {
		ThemeManager.applyNavBarTheme(nbBar, getActivity());
	}

	public void onNBBack() {
	}

	public void onNBRight() {
	}

	/**
	 * 布局放进baseContent后再注入，@InjectView的控件随即可用
	 */
	public void setLayout(int layoutId) {
		baseContent.addView(LayoutInflater.from(getActivity()).inflate(layoutId, baseContent, false));
		// Injection scans from rootView, so views from both the base layout and the added layout
		// can be bound.
		ButterKnife.inject(this, rootView);
	}

	public View findViewById(int id) {
		// Searches from rootView, so it only works after onCreateView.
		return rootView.findViewById(id);
	}

	public View getRootView() {
		return rootView;
	}

	public View getBaseContent() {
		return baseContent;
	}

	public EpointStatusItem getStatusItem() {
		return statusItem;
	}

	public void showNetStatus(int iconRes, String msg) {
		statusItem.show(iconRes, msg);
	}

	public void hideStatus() {
		statusItem.hide();
	}

	public void showLoading() {
		// loadingItem is the R.id.loadingItem view from the base layout.
		loadingItem.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingItem.setVisibility(View.GONE);
	}

	public void showProgress() {
		// A HUD that is still showing is reused rather than stacked; a dismissed one is replaced
		// with a new one.
		if (progressHUD == null || !progressHUD.isShowing()) {
			progressHUD = ProgressHUD.show(getActivity(), "", true, true, null);
		}
	}

	public void hideProgress() {
		// Does nothing when no HUD exists or it is already hidden.
		if (progressHUD != null && progressHUD.isShowing()) {
			progressHUD.dismiss();
		}
	}
}
