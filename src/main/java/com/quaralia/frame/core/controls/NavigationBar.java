/*
 * BaseNavigationBar over the same view ids; it adds a single-callback back listener and exposes
 * the title TextView.
 */
package com.quaralia.frame.core.controls;

import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.core.app.BaseNavigationBar;

/**
 * frm_baselayout中的导航栏，点击返回时回调监听器
 */
public class NavigationBar extends BaseNavigationBar {

	public interface NavigationBarClickListener {
		public void onClick();
	}

	public NavigationBar(View rootView) {
		super(rootView);
	}

	public void setNavigationBarClickListener(final NavigationBarClickListener listener) {
		// Replaces any back handler set by setNBClickListener, so whichever of the two runs last
		// wins; the right-side views are left unchanged.
		nbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick();
			}
		});
	}

	public TextView getTitleView() {
		return nbTitle;
	}
}
