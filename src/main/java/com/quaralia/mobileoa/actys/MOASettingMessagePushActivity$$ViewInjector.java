/*
 * Binds the push-settings screen's four Switch fields and the subSetItem container to a
 * MOASettingMessagePushActivity. Each id is looked up in source as a required view and cast to its
 * field's type before it is assigned. No click handlers are bound here, and reset sets all five
 * fields back to null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

public class MOASettingMessagePushActivity$$ViewInjector<T extends MOASettingMessagePushActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switchNotify, "field 'switchNotify'");
    target.switchNotify = finder.castView(view, R.id.switchNotify, "field 'switchNotify'");
    view = finder.findRequiredView(source, R.id.switchSound, "field 'switchSound'");
    target.switchSound = finder.castView(view, R.id.switchSound, "field 'switchSound'");
    view = finder.findRequiredView(source, R.id.switchViba, "field 'switchViba'");
    target.switchViba = finder.castView(view, R.id.switchViba, "field 'switchViba'");
    view = finder.findRequiredView(source, R.id.switchMicroBackReceive, "field 'switchMicroBackReceive'");
    target.switchMicroBackReceive = finder.castView(view, R.id.switchMicroBackReceive, "field 'switchMicroBackReceive'");
    view = finder.findRequiredView(source, R.id.subSetItem, "field 'subSetItem'");
    target.subSetItem = finder.castView(view, R.id.subSetItem, "field 'subSetItem'");
  }

  /**
   * Clears the references only; listeners the activity added to the switches stay on their views.
   */
  @Override public void reset(T target) {
    target.switchNotify = null;
    target.switchSound = null;
    target.switchViba = null;
    target.switchMicroBackReceive = null;
    target.subSetItem = null;
  }
}
