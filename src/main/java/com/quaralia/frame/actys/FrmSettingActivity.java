/*
 * A settings screen whose only work is to set the base navigation bar's title text when it is
 * created.
 */
package com.quaralia.frame.actys;

import android.os.Bundle;

import com.quaralia.frame.core.app.EpointBaseActivity;

public class FrmSettingActivity extends EpointBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getEpointNavigationbar().getTitleView().setText("Hello Setting");
	}
}
