/*
 * Wraps the navigation bar views found by id in an already inflated root view. The constructor
 * looks all of them up, and setNBClickListener routes their clicks to an NBClickListener. The
 * remaining methods change the title, the background, the visibility and a custom view shown in
 * place of the title.
 */
package com.quaralia.frame.core.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 页面顶部的导航栏(frm_nav_bar)：返回、标题、右侧图标或文字，以及自定义视图
 */
public class BaseNavigationBar {

	/**
	 * 页面接收返回和右侧按钮的点击
	 */
	public interface NBClickListener {
		void onNBBack();

		void onNBRight();
	}

	public View root;
	public ImageView nbBack;
	public ImageView nbRight;
	public TextView nbRightText;
	public TextView nbTitle;
	public ViewGroup navLeftCustom;
	/**
	 * addNBCustomView makes this container visible when it adds a view.
	 */
	FrameLayout nbCustomLayout;

	public BaseNavigationBar(View rootView) {
		// The root passed in must contain these ids; for a missing id findViewById returns null
		// and the field stays null.
		root = rootView.findViewById(R.id.nbRoot);
		nbBack = (ImageView) rootView.findViewById(R.id.nbBack);
		nbRight = (ImageView) rootView.findViewById(R.id.nbRight);
		nbRightText = (TextView) rootView.findViewById(R.id.nbRightText);
		nbTitle = (TextView) rootView.findViewById(R.id.nbTitle);
		navLeftCustom = (ViewGroup) rootView.findViewById(R.id.navLeftCustom);
		nbCustomLayout = (FrameLayout) rootView.findViewById(R.id.nbCustomLayout);
	}

	/**
	 * 返回交给 onNBBack，右侧图标和文字交给 onNBRight
	 */
	public void setNBClickListener(final NBClickListener listener) {
		// Replaces any click listener already on nbBack, including one set by
		// NavigationBar.setNavigationBarClickListener.
		nbBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNBBack();
			}
		});
		View.OnClickListener nbRightClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onNBRight();
			}
		};
		nbRight.setOnClickListener(nbRightClick);
		nbRightText.setOnClickListener(nbRightClick);
	}

	public void setNBTitle(String title) {
		nbTitle.setText(title);
	}

	public void setNBBackground(int resId) {
		// Applied to the bar root, the view with id nbRoot, not to the view passed to the
		// constructor.
		root.setBackgroundResource(resId);
	}

	public void hide() {
		root.setVisibility(View.GONE);
	}

	public void show() {
		root.setVisibility(View.VISIBLE);
	}

	/**
	 * 自定义视图显示在标题的位置，标题隐藏
	 */
	public void addNBCustomView(View view) {
		// Views are added and never removed, so calling this twice leaves both custom views in
		// place, and nothing here shows the title again.
		nbTitle.setVisibility(View.GONE);
		nbCustomLayout.addView(view);
		nbCustomLayout.setVisibility(View.VISIBLE);
	}
}
