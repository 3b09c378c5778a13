/*
 * Generated ButterKnife injector for FrmInputActivity. inject looks up the required view with id
 * inputItem in source and assigns it, cast, to the target's inputItem field; reset sets that field
 * back to null.
 */
package com.quaralia.frame.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Binds FrmInputActivity's input field.
 */
public class FrmInputActivity$$ViewInjector<T extends com.quaralia.frame.actys.FrmInputActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.inputItem, "field 'inputItem'");
    target.inputItem = finder.castView(view, R.id.inputItem, "field 'inputItem'");
  }

  @Override
  public void reset(T target) {
    target.inputItem = null;
  }
}
