/*
 * Shows a switch mirroring whether a lock pattern is set, and reacts to results returned to this
 * screen. RESULT_OK for request 1002 unchecks the switch and clears the pattern. Any non-OK result
 * resets the switch to the stored state, and code 2 also shows a failure message.
 */
package com.quaralia.mobileoa.actys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.InjectView;

import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.frame.util.LockPatternConfig;
import com.quaralia.zhhn.R;

public class MOASecuritySettingActivity extends MOABaseActivity implements CompoundButton.OnCheckedChangeListener {

    @InjectView(R.id.swLockPattern)
    Switch swLockPattern;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {

            } else if (requestCode == 1002) {

                // turn off lock pattern
                MessageUtil.showMessage(getContext(), "验证成功");
                swLockPattern.setChecked(false);
                LockPatternConfig.clearLockPattern();
            }
        } else if (resultCode == 2) {
            // failure
            swLockPattern.setChecked(LockPatternConfig.isLockPatternSet());
            MessageUtil.showMessage(getContext(), "手势密码验证失败");
        } else {
            swLockPattern.setChecked(LockPatternConfig.isLockPatternSet());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.moa_securitysetting);
        getNbBar().setNBTitle("安全设置");
        swLockPattern.setOnCheckedChangeListener(this);
        // Set after the listener is attached, so the listener also receives this initial state.
        swLockPattern.setChecked(LockPatternConfig.isLockPatternSet());
    }
}
