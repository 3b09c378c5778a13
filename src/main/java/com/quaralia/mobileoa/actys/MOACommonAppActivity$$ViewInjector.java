/*
 * Binds the app list view field from the layout in inject and nulls it in reset.
 */
package com.quaralia.mobileoa.actys;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

/**
 * 自动生成
 */
public class MOACommonAppActivity$$ViewInjector<T extends MOACommonAppActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.appList = finder.castView(finder.findRequiredView(source, R.id.appList, "field 'appList'"), R.id.appList, "field 'appList'");
  }

  @Override
  public void reset(T target) {
    target.appList = null;
  }
}
