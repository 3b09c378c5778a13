/*
 * Push-notification settings screen. It loads a MOASetMessagePushModel once, sets four switches
 * from it, and writes each later toggle back through MessagePushSettings.setPushFlag under its own
 * key. Turning the notify switch off hides subSetItem and turning it on shows it again. When
 * MOABaseInfo.isWxxEnable returns 0, the rl_wxx row and its two separator lines are hidden.
 */
package com.quaralia.mobileoa.actys;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.InjectView;

import com.quaralia.mobileoa.action.MessagePushSettings;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.zhhn.R;

public class MOASettingMessagePushActivity extends MOABaseActivity {

    @InjectView(R.id.switchNotify)
    Switch switchNotify;
    @InjectView(R.id.switchSound)
    Switch switchSound;
    @InjectView(R.id.switchViba)
    Switch switchViba;
    @InjectView(R.id.switchMicroBackReceive)
    Switch switchMicroBackReceive;
    @InjectView(R.id.subSetItem)
    LinearLayout subSetItem;
    MOASetMessagePushModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_set_messagepush);
        getNbBar().setNBTitle("推送设置");

        // The model is read only here; toggles are written straight to MessagePushSettings and are
        // not copied back into model.
        model = MessagePushSettings.getMessagePushSettings();

        switchNotify.setChecked(model.isNotifyEnable());
        // The sub-items start hidden when notifications are off, matching the visibility the
        // notify listener sets later.
        if (!model.isNotifyEnable()) {
            subSetItem.setVisibility(View.GONE);
        }
        switchSound.setChecked(model.isSoundEnable());
        switchViba.setChecked(model.isVibrateEnable());

        switchMicroBackReceive.setChecked(model.isMicroBackEnable());

        // Listeners are attached after every setChecked call, so setting the switches from the
        // model does not write the same flags back.
        switchNotify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                subSetItem.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Each switch writes one boolean flag under its own key string. Changing notify
                // does not change the stored sound, vibrate or micro-back flags.
                MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY", isChecked);

            }
        });
        switchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_SOUND", isChecked);
            }
        });
        switchViba.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_VIBA", isChecked);
            }
        });
        switchMicroBackReceive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE", isChecked);
            }
        });

        /*无效直接去掉*/
        if (MOABaseInfo.isWxxEnable() == 0) {
            // Only the exact value 0 hides these views. All three ids must exist in
            // moa_set_messagepush, or findViewById returns null and setVisibility throws.
            this.findViewById(R.id.rl_wxx).setVisibility(View.GONE);
            this.findViewById(R.id.iv_line1).setVisibility(View.GONE);
            this.findViewById(R.id.iv_line2).setVisibility(View.GONE);
        }
    }
}
