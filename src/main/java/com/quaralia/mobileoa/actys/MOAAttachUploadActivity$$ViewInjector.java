/*
 * Binds the activity's list view with id lv into its lv field and passes each row click on to the
 * activity's four-argument onItemClick; reset sets the field back to null.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

public class MOAAttachUploadActivity$$ViewInjector<T extends MOAAttachUploadActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names both the field and the handler, so a layout lacking R.id.lv
    // fails with a message pointing at both.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          AdapterView<?> parent,
          View itemView,
          int position,
          long id
        ) {
          target.onItemClick(parent, itemView, position, id);
        }
      });
  }

  @Override public void reset(T target) {
    target.lv = null;
  }
}
