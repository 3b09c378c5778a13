/*
 * Gives each subclass a shared frame: a base layout holding a navigation bar and an empty
 * FrameLayout, into which subclasses inflate their own layouts with setLayout after
 * super.onCreate.
 */
package com.quaralia.frame.core.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.core.controls.NavigationBar;
import com.quaralia.frame.core.controls.ResourceLookup;

public class EpointBaseActivity extends Activity {

	public View rootView;
	FrameLayout subContent;
	NavigationBar epointNavigationbar;

	public NavigationBar getEpointNavigationbar() {
		return epointNavigationbar;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootView = LayoutInflater.from(this).inflate(ResourceLookup.getLayout("frm_baselayout"), null);
		setContentView(rootView);
		subContent = (FrameLayout) rootView.findViewById(ResourceLookup.getId("subContent"));
		epointNavigationbar = new NavigationBar(rootView);
		epointNavigationbar.setNavigationBarClickListener(new NavigationBar.NavigationBarClickListener() {

			@Override
			public void onClick() {
				// The navigation bar's click callback closes this activity.
				finish();
			}
		});
	}

	// 根据布局id加载子布局
	public void setLayout(int layoutId) {
		// subContent is only set in onCreate, so setLayout fails if called earlier. Each call adds
		// another child, and with no parent given the child root's layout parameters are not
		// applied.
		View v = LayoutInflater.from(this).inflate(layoutId, null);
		subContent.addView(v);
	}
}
