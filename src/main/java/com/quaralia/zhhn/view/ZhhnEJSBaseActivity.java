/*
 * Adds to the base activity a screen orientation and a title, both taken from intent extras. It
 * also reapplies the menu theme to the title bar every time the page is shown.
 */
package com.quaralia.zhhn.view;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.theme.ThemeManager;

public class ZhhnEJSBaseActivity extends ZhhnBaseAcitity {

    FrameLayout pageContent;

    @Override
    public void onPageShow() {
        ThemeManager.applyMenuTheme(getTitleBar(), this.getActivity());

    }

    public void initTitle() {
        String title = this.getIntent().getStringExtra("viewtitle");
        if (title != null) {
            getTitleBar().setTitle(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置界面的方向
        String orientation = this.getIntent().getStringExtra("orientation");
        // Any other value, such as "2", leaves the requested orientation unchanged.
        if (TextUtils.isEmpty(orientation) || "1".equals(orientation)) {//若为1或者空值，竖屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("0".equals(orientation)) {//若为0，横屏
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Runs after super.onCreate, which has created the title bar that initTitle writes to.
        initTitle();
        // This is the same container the base class adds content into, found by the same id.
        pageContent = (FrameLayout) findViewById(BaseLayoutUtil.getBaseContentId());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void setLayout(View contentView) {
        super.setLayout(contentView);
    }
}
