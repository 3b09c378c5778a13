/*
 * Shows the about page titled "关于我们", with the app name and version, and opens the initial page
 * through InitPageAction when tv_initpage is tapped.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.mobileoa.action.InitPageAction;
import com.quaralia.zhhn.R;

public class MOAAboutActivity extends MOABaseActivity {
    @InjectView(R.id.tv_appname)
    TextView tvAppname;

    @OnClick(R.id.tv_initpage)
    public void onClickInitpage(View view) {
        InitPageAction.openInitPage(getActivity());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getNbBar().setNBTitle("关于我们");
        // tvAppname is assigned only by the view injector, so this must come before the text is
        // set below.
        setLayout(R.layout.moa_about_layout);
        // Joins the app_name string and the version name, for example "OA" and 1.0 give "OA V1.0".
        tvAppname.setText(getString(R.string.app_name) + " V" + DeviceUtil.getVersionName(this));
    }
}
