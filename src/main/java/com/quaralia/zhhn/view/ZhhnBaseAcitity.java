/*
 * Base activity that wraps every screen in a shared layout with a title bar and a status item, and
 * acts as that title bar's listener. onCreate must run before setContentLayout or setLayout,
 * because it creates the content container they add into. The click callbacks do nothing here
 * except back, which finishes the activity. onPageShow is a hook that runs on every resume.
 */
package com.quaralia.zhhn.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.quaralia.frame.core.app.BaseLayoutUtil;
import com.quaralia.frame.core.app.EpointStatusItem;
import com.quaralia.zhhn.R;

public class ZhhnBaseAcitity extends Activity implements TitleBar.TitleBarListener{

    private FrameLayout contentLayout;
    private View baseView;
    private TitleBarController titleBar;
    private EpointStatusItem statusItem;

    @Override
    public void onBackClick() {
        finish();
    }


    public void setContentLayout(int layoutResID) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        View v = mInflater.inflate(layoutResID, null);
        setLayout(v);
    }

    @Override
    public void onLeftTextClick() {
    }

    @Override
    public void onShareClick() {
    }

    @Override
    public void onFavoriteClick() {
    }

    @Override
    public void onTitleClick() {
    }


    public void onPageShow() {

    }

    public TitleBarController getTitleBar() {
        return titleBar;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater mInflater = LayoutInflater.from(this);
        baseView = mInflater.inflate(R.layout.zhhn_base, null);
        setContentView(baseView);
        // The content slot's id comes from BaseLayoutUtil rather than from this layout's own ids.
        contentLayout = (FrameLayout) baseView.findViewById(BaseLayoutUtil.getBaseContentId());
        titleBar = new TitleBarController(baseView, this);
        statusItem = new EpointStatusItem(baseView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPageShow();
    }

    public void setLayout(View contentView) {
        contentLayout.addView(contentView);
        // Injection runs after the content is added, so the views it binds are already in the
        // hierarchy.
        ButterKnife.inject(this);
    }
}
