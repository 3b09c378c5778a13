/*
 * Edits the platform server settings kept in ConfigStore. initView fills the form from ConfigStore
 * and MOABaseInfo, seeding the platform address key with a default when it is empty. connectTest
 * runs a TestConnectionTask against the typed address. save writes the address, the chosen option
 * of each radio set and, for the Java choice, the Java interface address, then closes. Checking
 * rb_java shows the Java address label and field, and unchecking hides them.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.server.TestConnectionTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;

public class MOASetPlatform extends MOABaseActivity {

    @InjectView(R.id.etPlatformUrl)
    EditText etPlatformUrl;
    @InjectView(R.id.rb_wxx)
    RadioButton rbWxx;
    @InjectView(R.id.rb_hx)
    RadioButton rbHx;
    @InjectView(R.id.rb_no)
    RadioButton rbNo;
    @InjectView(R.id.rb_java)
    RadioButton rbJAVA;
    @InjectView(R.id.rb_net)
    RadioButton rbNet;
    @InjectView(R.id.etJavaWS)
    EditText etJavaWS;
    @InjectView(R.id.tv_java)
    TextView tvJava;

    @InjectView(R.id.moa_platformset_deviceid)
    TextView deviceIdTv;

    private void initView() {
        // An empty or missing value is replaced both in the store and on screen by MOABaseInfo's
        // default, so just opening the screen persists that default.
        String savedUrl = ConfigStore.getString("MOA_PLATFORM_ADDRESS");
        if (TextUtils.isEmpty(savedUrl)) {
            ConfigStore.putString("MOA_PLATFORM_ADDRESS", MOABaseInfo.getPlatformURL());
            etPlatformUrl.setText(MOABaseInfo.getPlatformURL());
        } else {
            etPlatformUrl.setText(savedUrl);
        }
        // 0, 1 and 2 check rbNo, rbWxx and rbHx; any other value checks none, and save then leaves
        // the stored type unchanged.
        int wxxPlatform = MOABaseInfo.isWxxEnable();//网信息平台是否启用
        if (wxxPlatform == 0) {
            rbNo.setChecked(true);
        } else if (wxxPlatform == 1) {
            rbWxx.setChecked(true);
        } else if (wxxPlatform == 2) {
            rbHx.setChecked(true);
        }
        boolean isJAVA = MOABaseInfo.isJAVAInterface();//是否是java版ws
        // The Java address is filled even when rbNet is chosen, so it is ready if the user
        // switches.
        etJavaWS.setText(MOABaseInfo.getJavaFrameInterfaceURL());
        if (isJAVA) {
            rbJAVA.setChecked(true);
            tvJava.setVisibility(View.VISIBLE);
            etJavaWS.setVisibility(View.VISIBLE);
        } else {
            rbNet.setChecked(true);
        }
        deviceIdTv.setText("设备ID:" + DeviceUtil.getDeviceId(this));
    }

    @OnClick(R.id.btTestConnect)
    public void connectTest() {

        // Only emptiness is checked here; whitespace passes and is trimmed to "" before the test.
        if (TextUtils.isEmpty(etPlatformUrl.getText())) {
            ToastHelper.showShort(this, "请输入配置地址");
        } else {
            TestConnectionTask task = new TestConnectionTask();
            // The trimmed text is tested, as save stores it.
            task.serverUrl = etPlatformUrl.getText().toString().trim();
            task.listener = new BackgroundTask.ResultListener() {
                @Override
                public void refresh(Object result) {
                    // Success is the exact string "Success"; any other result, null included,
                    // counts as failure.
                    if ("Success".equals(result)) {
                        ToastHelper.showShort(getActivity(), "连接成功");
                    } else {
                        ToastHelper.showShort(getContext(), "连接失败");
                    }
                }
            };
            task.start();
        }
    }

    @OnClick(R.id.btSave)
    public void save() {
        if (TextUtils.isEmpty(etPlatformUrl.getText())) {
            ToastHelper.showShort(getContext(), "请输入配置地址");
        } else {
            // Stored trimmed, so surrounding spaces are never saved.
            ConfigStore.putString("MOA_PLATFORM_ADDRESS", etPlatformUrl.getText().toString().trim());
            // One option per set is written, checked in this order; if no option in a set is
            // checked, its key keeps its old value.
            if (rbNo.isChecked()) {
                ConfigStore.putString("MOAConfigKeys_WXX_TYPE", "0");//网信息平台未启用
            } else if (rbWxx.isChecked()) {
                ConfigStore.putString("MOAConfigKeys_WXX_TYPE", "1");
            } else if (rbHx.isChecked()) {
                ConfigStore.putString("MOAConfigKeys_WXX_TYPE", "2");
            }
            if (rbNet.isChecked()) {
                ConfigStore.putString("MOAConfigKeys_WebService_TYPE", "0");
            } else if (rbJAVA.isChecked()) {
                ConfigStore.putString("MOAConfigKeys_WebService_TYPE", "1");
                ConfigStore.putString("MOAConfigKeys_JAVA_Interface_Address", etJavaWS.getText().toString()
                        .trim());
            }
            // finish only schedules closing, so the toast after it still shows.
            finish();
            ToastHelper.showShort(getContext(), "保存成功");
        }
    }

    @OnCheckedChanged(R.id.rb_java)
    public void onCheckedChanged(boolean isChecked) {
        if (isChecked) {
            tvJava.setVisibility(View.VISIBLE);
            etJavaWS.setVisibility(View.VISIBLE);
        } else {
            tvJava.setVisibility(View.GONE);
            etJavaWS.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_platformset);
        getNbBar().setNBTitle("中间平台配置");

        initView();
    }

}
