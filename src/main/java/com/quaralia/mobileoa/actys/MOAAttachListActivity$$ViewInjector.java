/*
 * Binds the lv list view to the activity's lv field and sends each row tap, with its parent, view,
 * position and id, to the activity's onItemClick. reset clears only the field.
 */
package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;
import com.swipemenulistview.SwipeMenuListView;

public class MOAAttachListActivity$$ViewInjector<T extends com.quaralia.mobileoa.actys.MOAAttachListActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One lookup serves both the field binding and the item-click wiring, so the message names
    // both.
    view = finder.findRequiredView(source, R.id.lv, "field 'lv' and method 'onItemClick'");
    target.lv = finder.castView(view, R.id.lv, "field 'lv'");
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          // Arguments are passed through unchanged, so position indexes the adapter's data
          // directly.
          target.onItemClick(parent, itemView, position, id);
        }
      });
  }

  @Override
  public void reset(T target) {
    target.lv = null;
  }
}
