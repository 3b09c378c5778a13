/*
 * Binds the appList view from the layout to the activity's appList field and clears that field on
 * reset.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

public class MOAAppExtendActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAppExtendActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appList, "field 'appList'");
    target.appList = finder.castView(view, R.id.appList, "field 'appList'");
  }

  @Override
  public void reset(T target) {
    target.appList = null;
  }
}
