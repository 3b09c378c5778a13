/*
 * Binds the platform-settings views into MOASetPlatform by storing nine views in fields. It
 * forwards rb_java's checked changes to onCheckedChanged(boolean). It also routes the test and
 * save buttons to connectTest and save through debounced click listeners. reset sets the nine
 * fields back to null, and every id is required in the layout.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.zhhn.R;

public class MOASetPlatform$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOASetPlatform> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etPlatformUrl, "field 'etPlatformUrl'");
    target.etPlatformUrl = finder.castView(view, R.id.etPlatformUrl, "field 'etPlatformUrl'");
    view = finder.findRequiredView(source, R.id.rb_wxx, "field 'rbWxx'");
    target.rbWxx = finder.castView(view, R.id.rb_wxx, "field 'rbWxx'");
    view = finder.findRequiredView(source, R.id.rb_hx, "field 'rbHx'");
    target.rbHx = finder.castView(view, R.id.rb_hx, "field 'rbHx'");
    view = finder.findRequiredView(source, R.id.rb_no, "field 'rbNo'");
    target.rbNo = finder.castView(view, R.id.rb_no, "field 'rbNo'");
    // rb_java gets both a field and a listener, so one lookup serves both.
    view = finder.findRequiredView(source, R.id.rb_java, "field 'rbJAVA' and method 'onCheckedChanged'");
    target.rbJAVA = finder.castView(view, R.id.rb_java, "field 'rbJAVA'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(
          CompoundButton buttonView,
          boolean isChecked
        ) {
          // Only isChecked is passed on; the target method takes no button argument.
          target.onCheckedChanged(isChecked);
        }
      });
    // rb_net gets no listener; the Java address views react only to rb_java's state.
    view = finder.findRequiredView(source, R.id.rb_net, "field 'rbNet'");
    target.rbNet = finder.castView(view, R.id.rb_net, "field 'rbNet'");
    view = finder.findRequiredView(source, R.id.etJavaWS, "field 'etJavaWS'");
    target.etJavaWS = finder.castView(view, R.id.etJavaWS, "field 'etJavaWS'");
    view = finder.findRequiredView(source, R.id.tv_java, "field 'tvJava'");
    target.tvJava = finder.castView(view, R.id.tv_java, "field 'tvJava'");
    view = finder.findRequiredView(source, R.id.moa_platformset_deviceid, "field 'deviceIdTv'");
    target.deviceIdTv = finder.castView(view, R.id.moa_platformset_deviceid, "field 'deviceIdTv'");
    // The two buttons have no fields; only their clicks are bound.
    view = finder.findRequiredView(source, R.id.btTestConnect, "method 'connectTest'");
    // The debounced listener drops repeat clicks that arrive before the first is handled, so one
    // tap runs connectTest once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.connectTest();
        }
      });
    view = finder.findRequiredView(source, R.id.btSave, "method 'save'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.save();
        }
      });
  }

  /**
   * Sets all nine fields to null but leaves the listeners on the views.
   */
  @Override public void reset(T target) {
    target.etPlatformUrl = null;
    target.rbWxx = null;
    target.rbHx = null;
    target.rbNo = null;
    target.rbJAVA = null;
    target.rbNet = null;
    target.etJavaWS = null;
    target.tvJava = null;
    target.deviceIdTv = null;
  }
}
