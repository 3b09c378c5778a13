package com.quaralia.frame.core.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 页面顶部的导航栏：返回、标题、右侧图标或文字
 */
public class BaseNavigationBar {

	public View root;
	public ImageView nbBack;
	public ImageView nbRight;
	public TextView nbRightText;
	public TextView nbTitle;

	public void setNBBackground(int resId) {
		root.setBackgroundResource(resId);
	}
}
