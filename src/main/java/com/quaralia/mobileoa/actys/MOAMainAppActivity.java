/*
 * Hosts the main app screen: hides the base navigation bar and sets the moa_mainapp layout, whose
 * content shows its own bar.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;

import com.quaralia.zhhn.R;

/**
 * 应用界面主页(FrmMainAppFragment)所在的页面；导航栏由应用界面自己显示
 */
public class MOAMainAppActivity extends MOABaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getNbBar().hide();
		setLayout(R.layout.moa_mainapp);
	}
}
