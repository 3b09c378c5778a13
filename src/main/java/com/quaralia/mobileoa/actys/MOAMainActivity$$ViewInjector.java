/*
 * Binds the drawerLayout view into MOAMainActivity's mDrawerLayout field and sets it back to null
 * in reset; the layout must contain that id.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

public class MOAMainActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAMainActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'mDrawerLayout'");
    target.mDrawerLayout = finder.castView(view, R.id.drawerLayout, "field 'mDrawerLayout'");
  }

  @Override public void reset(T target) {
    target.mDrawerLayout = null;
  }
}
