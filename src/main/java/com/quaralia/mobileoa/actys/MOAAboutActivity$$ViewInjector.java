/*
 * Binds the about screen's views: tv_appname becomes the tvAppname field, and taps on tv_initpage
 * reach onClickInitpage through a debouncing listener. reset clears only the field.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.quaralia.zhhn.R;

public class MOAAboutActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAboutActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_appname, "field 'tvAppname'");
    target.tvAppname = finder.castView(view, R.id.tv_appname, "field 'tvAppname'");
    // findRequiredView fails with an exception if the layout has no tv_initpage view.
    view = finder.findRequiredView(source, R.id.tv_initpage, "method 'onClickInitpage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(android.view.View clickedView) {
          target.onClickInitpage(clickedView);
        }
      });
  }

  @Override
  public void reset(T target) {
    // The click listener stays on the view; only the field reference is dropped.
    target.tvAppname = null;
  }
}
