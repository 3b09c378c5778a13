/*
 * Binds the login screen's views into a MOALoginActivity. inject looks up each id under source and
 * casts it into the matching field. It also hooks the platform-settings icon and the login button
 * to go2platformSet and login through debounced click listeners. reset sets the four fields back
 * to null. Every lookup is a required one, so the layout must contain all five ids.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.zhhn.R;

public class MOALoginActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOALoginActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etLoginId, "field 'etLoginId'");
    target.etLoginId = finder.castView(view, R.id.etLoginId, "field 'etLoginId'");
    view = finder.findRequiredView(source, R.id.etPsw, "field 'etPassword'");
    target.etPassword = finder.castView(view, R.id.etPsw, "field 'etPassword'");
    view = finder.findRequiredView(source, R.id.headImageView, "field 'headImageView'");
    target.headImageView = finder.castView(view, R.id.headImageView, "field 'headImageView'");
    // The settings icon is both stored in a field and clicked, so this one lookup serves both.
    view = finder.findRequiredView(source, R.id.ivSetPlatform, "field 'ivSetPlatform' and method 'go2platformSet'");
    target.ivSetPlatform = finder.castView(view, R.id.ivSetPlatform, "field 'ivSetPlatform'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.go2platformSet();
        }
      });
    // The login button has no field; only its click is bound.
    view = finder.findRequiredView(source, R.id.btLogin, "method 'login'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View clickedView
        ) {
          target.login();
        }
      });
  }

  @Override public void reset(T target) {
    target.etLoginId = null;
    target.etPassword = null;
    target.headImageView = null;
    target.ivSetPlatform = null;
  }
}
