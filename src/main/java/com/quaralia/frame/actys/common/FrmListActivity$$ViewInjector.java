/*
 * Generated ButterKnife injector for FrmListActivity. inject finds the required views lv and
 * swipeRefreshLayout in source and assigns them, cast, to listView and mSwipeLayout, in that
 * order. reset nulls both fields so the activity no longer holds the views.
 */
package com.quaralia.frame.actys.common;

import android.view.View;

import butterknife.ButterKnife;

import com.quaralia.frame.R;

/**
 * Binds FrmListActivity's swipe list and its pull-to-refresh layout.
 */
public class FrmListActivity$$ViewInjector<T extends com.quaralia.frame.actys.common.FrmListActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The view id and the field name differ; the quoted string names the field in failure
    // messages.
    view = finder.findRequiredView(source, R.id.lv, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv, "field 'listView'");
    view = finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = finder.castView(view, R.id.swipeRefreshLayout, "field 'mSwipeLayout'");
  }

  @Override
  public void reset(T target) {
    target.listView = null;
    target.mSwipeLayout = null;
  }
}
