/*
 * Runs the login screen. On create it may show an intro, hides the navigation bar, sets the
 * platform-settings icon's visibility and loads a stored user's head photo. login checks that both
 * fields hold text, releases MQTT, shows loading and starts a LoginTask through checkLogin.
 * LoginRefresh then hides loading and hands the JSON result to ResultHandler: its success callback
 * saves the login, starts the MQTT service and opens MOAMainActivity, while the error callbacks
 * show toasts. Focusing the password field swaps the photo for the typed id, and tapping the photo
 * shows the device id with a copy button.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.InjectView;
import butterknife.OnClick;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.frame.util.ImageOptions;
import com.quaralia.frame.util.LockPatternConfig;
import com.quaralia.frame.util.ResultHandler;
import com.quaralia.mobileoa.action.AboutActionHelper;
import com.quaralia.mobileoa.action.AddressBookDao;
import com.quaralia.mobileoa.action.LoginInfoSaver;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.task.LoginTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.mqtt.MqttManager;
import com.quaralia.zhhn.R;
import com.google.gson.JsonObject;
import com.makeramen.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MOALoginActivity extends MOABaseActivity {

    @InjectView(R.id.etLoginId)
    EditText etLoginId;
    @InjectView(R.id.etPsw)
    EditText etPassword;
    @InjectView(R.id.ivSetPlatform)
    ImageView ivSetPlatform;

    @InjectView(R.id.headImageView)
    RoundedImageView headImageView;

    ImageLoader imageLoader;

    /**
     * The user name is trimmed and lower-cased, so " Alice " is sent as "alice"; the password is
     * sent exactly as typed, spaces included.
     */
    void checkLogin() {
        LoginTask task = new LoginTask();
        task.userName = etLoginId.getText().toString().trim().toLowerCase();
        task.password = etPassword.getText().toString();
        task.listener = new LoginRefresh();
        task.start();
    }

    /**
     * Casts each result to JsonObject, so LoginTask must deliver that type.
     */
    class LoginRefresh implements BackgroundTask.ResultListener {
        @Override
        public void refresh(final Object result) {
            // Runs before any outcome is handled, so the spinner shown by login is cleared on
            // every path.
            hideLoading();
            new ResultHandler(getBaseActivity(), (JsonObject) result, new ResultHandler
                    .BusinessSuccessCallback() {
                @Override
                public void deal() {
                    // Re-reads the fields with the same trim and lower-case as checkLogin, so the
                    // saved name matches the one sent unless the fields changed while the task
                    // ran.
                    LoginInfoSaver.saveLoginInfo(result, etLoginId.getText().toString().trim().toLowerCase(), etPassword
                            .getText().toString());
                    FrmMqttService.startMqttService(getContext());
                    Intent intent = new Intent(getContext(), MOAMainActivity.class);
                    startActivity(intent);
                    // finish does not end this method; the lock-pattern reset and notification
                    // cancel below still run.
                    finish();
                    // only do this when success
                    LockPatternConfig.clearLockPattern();
                    DeviceUtil.cancelAllNotifications(getContext());
                }
            }, null, new ResultHandler.NetworkErrorCallback() {
                @Override
                public void deal() {
                    ToastHelper.showShort(getContext(), "网络请求超时");
                }
            }, new ResultHandler.ReturnSuccessCallback() {
                @Override
                public void deal() {
                    ToastHelper.showShort(getContext(), "服务器请求失败");
                }
            }).handle();
        }
    }

    public void displayPhoto(String userGuid) {
        // A null or empty guid leaves whatever image is already shown.
        if (!TextUtils.isEmpty(userGuid)) {
            String url = MOAUtil.getUserPhotoUrl(userGuid);

            // imageLoader is assigned in onCreate before the first call here.
            imageLoader.displayImage(url, headImageView, ImageOptions.build(R.drawable.img_man_head_bg, R.drawable
                    .img_man_head_bg, false, true));

        }
    }

    public void displaySetIcon() {
        if (MOABaseInfo.isDisplaySetConfigIcon()) {
            ivSetPlatform.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the hidden icon takes no layout space.
            ivSetPlatform.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ivSetPlatform)
    public void go2platformSet() {
        Intent intent = new Intent(this, MOASetPlatform.class);
        startActivity(intent);
    }

    public void loadIntroPage() {
        // 是否需要加载介绍页面
        if (AboutActionHelper.isIntroNeeded()) {
            AboutActionHelper.showIntro(getActivity());
            AboutActionHelper.markIntroShown();
        }
    }

    @OnClick(R.id.btLogin)
    public void login() {
        // Checks the raw text, so an id of only spaces passes here and reaches the task as an
        // empty name after trimming.
        if (TextUtils.isEmpty(etLoginId.getText()) || TextUtils.isEmpty(etPassword.getText())) {
            ToastHelper.showShort(getContext(), "请输入用户名和密码");
        } else {

            // clear mqtt connection
            MqttManager.release();
            showLoading();
            checkLogin();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because displaySetIcon and displayPhoto below work on views of this layout.
        setLayout(R.layout.moa_login);
        loadIntroPage();
        imageLoader = ImageLoader.getInstance();

        getNbBar().hide();
        displaySetIcon();
        // Shows the photo for a guid saved under this key, if there is one.
        displayPhoto(ConfigStore.getString("MOAConfigKeys_LoginPageUserGuid"));

        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The id is trimmed but not lower-cased here, unlike the name checkLogin
                    // sends.
                    String userGuid = new AddressBookDao(MOALoginActivity.this).getUserGuidByLoginId(etLoginId
                            .getText().toString
                            ().trim());
                    displayPhoto(userGuid);
                }
            }
        });

        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action triggers login; returning false leaves the event unconsumed
                // for the editor.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    login();
                }
                return false;
            }
        });

        headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The device id is read once for the message and again when copying, both times
                // from the application context.
                new AlertDialog.Builder(MOALoginActivity.this.getActivity())
                        .setTitle("设备ID信息")
                        .setMessage(DeviceUtil.getDeviceId(MOALoginActivity.this.getApplication()))
                        .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                                ClipData clipData = ClipData.newPlainText("text", DeviceUtil.getDeviceId(
                                        MOALoginActivity.this.getApplication()));
                                cm.setPrimaryClip(clipData);
                                MessageUtil.showMessage(MOALoginActivity.this.getActivity(), "复制成功");
                            }
                        })
                        .create().show();
            }
        });
    }
}
