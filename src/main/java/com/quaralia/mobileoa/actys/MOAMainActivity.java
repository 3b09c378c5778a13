/*
 * Hosts the main screen under a custom title bar holding a city label, a centre title and two
 * icons. A CityListTask fetches the city list quietly at start. If the label is tapped before a
 * list has arrived, the list is fetched again with loading shown. Picking a city in the dialog
 * shows its name, stores its code and name in ConfigStore and refreshes the tab fragment. The back
 * key finishes only when pressed twice within two seconds, and the static activity field points at
 * the most recently created instance.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.util.DialogUtil;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;
import com.quaralia.zhhn.model.CityModel;
import com.quaralia.zhhn.task.CityListTask;

import java.util.List;

public class MOAMainActivity extends MOABaseActivity {

    TextView tvLeft;
    TextView tvCenter;
    ImageView ivRight1;
    ImageView ivRight2;

    @InjectView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;

    List<CityModel> cityList;
    public static Activity activity;

    /**
     * With isShowLoading true (the label tap), the dialog opens once the list arrives; with false
     * (the start-up call), the list is only cached. A null result leaves cityList as it was.
     */
    private void getCityInfo(final boolean isShowLoading) {
        if (isShowLoading) {
            showLoading();
        }
        CityListTask task = new CityListTask();
        task.listener = new BackgroundTask.ResultListener() {
            @Override
            public void refresh(Object result) {
                hideLoading();
                if (result != null) {
                    cityList = (List<CityModel>) result;
                    if (isShowLoading) {
                        changeCity();
                    }
                }
            }
        };
        task.start();

    }

    /**
     * 切换市
     */
    private void changeCity() {
        // Labels follow list order, so the tapped index maps back to the same CityModel.
        final String[] cityNames = new String[cityList.size()];
        for (int i = 0; i < cityList.size(); i++) {
            cityNames[i] = cityList.get(i).placename;
        }

        DialogUtil.showListDialog(
                getActivity(),
                "地市选择",
                true,
                cityNames,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cityList != null && which < cityList.size()) {
                            String name = cityList.get(which).placename;
                            String code = cityList.get(which).placecode;

                            tvLeft.setText(name);
                            ConfigStore.setValue(MainAction.key_cityCode, code);
                            ConfigStore.setValue(MainAction.key_cityName, name);
                            FrmMainTabbarFragment.refresh();
                        }
                    }
                }
        );
    }

    /**
     * The title shows in the custom bar's centre; a title set while the layout is still being
     * inflated shows once the bar is there (onPostCreate repeats it).
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // tvCenter stays null until onCreate finds it, so earlier calls reach only the superclass.
        if (tvCenter != null) {
            tvCenter.setText(title);
        }
    }

    /**
     * Time of the last back press that showed the hint; 0 means there has been none yet.
     */
    private long exitTime = 0;

    public void ExitApp() {
        // Example: a press at time t finds a gap over 2000 ms, shows the hint and sets exitTime to
        // t. A press at t+1500 then finishes, while one at t+2500 shows the hint again. A gap of
        // exactly 2000 also finishes, since the test is strictly greater.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastHelper.showShort(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ExitApp();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;

        setLayout(R.layout.frm_maincontentlayout);

        // Inflated without a parent and handed to the navigation bar, whose own back button is
        // hidden.
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.hn_custom_bar, null);

        getNbBar().addNBCustomView(mCustomView);
        getNbBar().nbBack.setVisibility(View.GONE);

        tvLeft = (TextView) mCustomView.findViewById(R.id.tvLeft);

        tvCenter = (TextView) mCustomView.findViewById(R.id.tvCenter);
        ivRight1 = (ImageView) mCustomView.findViewById(R.id.ivRight1);
        ivRight2 = (ImageView) mCustomView.findViewById(R.id.ivRight2);

        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityList != null) {
                    changeCity();
                } else {
                    getCityInfo(true);
                }
            }
        });

        // Prefetches without loading or dialog, so a later label tap can open the dialog at once.
        getCityInfo(false);

    }

}
