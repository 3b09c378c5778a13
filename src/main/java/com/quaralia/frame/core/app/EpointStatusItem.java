/*
 * Switches a base view between a status panel, an icon plus text, and the page content. show fills
 * in the icon and text and swaps the visibility one way; hide swaps it back.
 */
package com.quaralia.frame.core.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaralia.frame.R;

/**
 * 基础布局中的状态提示(frm_status_item)：显示时以图标和文字代替页面内容
 */
public class EpointStatusItem {

	View statusItem;
	ImageView ivStatus;
	TextView tvStatus;
	View baseContent;

	public EpointStatusItem(View baseView) {
		statusItem = baseView.findViewById(R.id.statusItem);
		ivStatus = (ImageView) baseView.findViewById(R.id.ivStatus);
		tvStatus = (TextView) baseView.findViewById(R.id.tvStatus);
		baseContent = baseView.findViewById(R.id.baseContent);
	}

	public ImageView getIvStatus() {
		return ivStatus;
	}

	public void show(int iconRes, String msg) {
		ivStatus.setImageResource(iconRes);
		tvStatus.setText(msg);
		statusItem.setVisibility(View.VISIBLE);
		// The content is set to GONE, not INVISIBLE, so it takes no space while the status shows.
		baseContent.setVisibility(View.GONE);
	}

	public void hide() {
		statusItem.setVisibility(View.GONE);
		baseContent.setVisibility(View.VISIBLE);
	}
}
