/*
 * Binds the settings screen's views to the fields of a MOASettingActivity. Each id is looked up in
 * source as a required view, cast to the field's type and assigned, and the view with id
 * rl_quitButton gets a debounced click handler that calls quitLogin. reset undoes only the field
 * assignments.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.zhhn.R;

public class MOASettingActivity$$ViewInjector<T extends MOASettingActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setListView, "field 'setListView'");
    target.setListView = finder.castView(view, R.id.setListView, "field 'setListView'");
    view = finder.findRequiredView(source, R.id.quitButton, "field 'quitButton'");
    target.quitButton = finder.castView(view, R.id.quitButton, "field 'quitButton'");
    view = finder.findRequiredView(source, R.id.circleProgressbar, "field 'circleProgressbar'");
    target.circleProgressbar = finder.castView(view, R.id.circleProgressbar, "field 'circleProgressbar'");
    view = finder.findRequiredView(source, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
    target.circleProgressbarLayout = finder.castView(view, R.id.circleProgressbarLayout, "field 'circleProgressbarLayout'");
    // rl_quitButton is a different id from quitButton, so the logout click goes on that view, not
    // on the TextView stored in the field.
    view = finder.findRequiredView(source, R.id.rl_quitButton, "method 'quitLogin'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.quitLogin();
        }
      });
  }

  /**
   * Only the four field references are cleared; the click listener on rl_quitButton stays on its
   * view.
   */
  @Override public void reset(T target) {
    target.setListView = null;
    target.quitButton = null;
    target.circleProgressbar = null;
    target.circleProgressbarLayout = null;
  }
}
