/*
 * Binds swLockPattern into MOASecuritySettingActivity and sets it back to null in reset; the
 * layout must contain that id.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

public class MOASecuritySettingActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOASecuritySettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swLockPattern, "field 'swLockPattern'");
    target.swLockPattern = finder.castView(view, R.id.swLockPattern, "field 'swLockPattern'");
  }

  @Override public void reset(T target) {
    target.swLockPattern = null;
  }
}
