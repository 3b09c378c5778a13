/*
 * Binds the seven view fields of the person-picker screen to views in its layout and unbinds them
 * again. inject must run after the layout is set, and reset nulls the same fields that inject
 * fills.
 */
package com.quaralia.mobileoa.actys;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

/**
 * 自动生成
 */
public class MOAChoosePersonActivity$$ViewInjector<T extends MOAChoosePersonActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup is a required lookup, so the layout must contain the id; the id and field name
    // are passed again to castView for its cast error message.
    target.backTv = finder.castView(finder.findRequiredView(source, R.id.moa_chooseperson_back_tv, "field 'backTv'"), R.id.moa_chooseperson_back_tv, "field 'backTv'");
    target.checkAllTv = finder.castView(finder.findRequiredView(source, R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'"), R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'");
    target.clearTv = finder.castView(finder.findRequiredView(source, R.id.moa_chooseperson_clear_tv, "field 'clearTv'"), R.id.moa_chooseperson_clear_tv, "field 'clearTv'");
    target.operatorIv = finder.castView(finder.findRequiredView(source, R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'"), R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'");
    target.listView = finder.castView(finder.findRequiredView(source, R.id.moa_chooseperson_listview, "field 'listView'"), R.id.moa_chooseperson_listview, "field 'listView'");
    // No cast is done here because the field is declared as a plain View.
    target.line = finder.findRequiredView(source, R.id.moa_chooseperson_line, "field 'line'");
    target.topBar = finder.castView(finder.findRequiredView(source, R.id.moa_chooseperson_bar, "field 'topBar'"), R.id.moa_chooseperson_bar, "field 'topBar'");
  }

  @Override
  public void reset(T target) {
    // Nulls every view reference that inject set, so the activity no longer holds views after
    // unbinding.
    target.backTv = null;
    target.checkAllTv = null;
    target.clearTv = null;
    target.operatorIv = null;
    target.listView = null;
    target.line = null;
    target.topBar = null;
  }
}
