package com.quaralia.mobileoa.actys;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

/**
 * 自动生成
 */
public class MOAChoosePersonActivity$$ViewInjector<T extends MOAChoosePersonActivity> implements ButterKnife.Injector<T> {
  @Override
  public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.backTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.moa_chooseperson_back_tv, "field 'backTv'"), R.id.moa_chooseperson_back_tv, "field 'backTv'");
    target.checkAllTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'"), R.id.moa_chooseperson_checkall_tv, "field 'checkAllTv'");
    target.clearTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.moa_chooseperson_clear_tv, "field 'clearTv'"), R.id.moa_chooseperson_clear_tv, "field 'clearTv'");
    target.operatorIv = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'"), R.id.moa_chooseperson_opterator_iv, "field 'operatorIv'");
    target.listView = (ListView) finder.castView((View) finder.findRequiredView(source, R.id.moa_chooseperson_listview, "field 'listView'"), R.id.moa_chooseperson_listview, "field 'listView'");
    target.line = (View) finder.findRequiredView(source, R.id.moa_chooseperson_line, "field 'line'");
    target.topBar = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.moa_chooseperson_bar, "field 'topBar'"), R.id.moa_chooseperson_bar, "field 'topBar'");
  }

  @Override
  public void reset(T target) {
    target.backTv = null;
    target.checkAllTv = null;
    target.clearTv = null;
    target.operatorIv = null;
    target.listView = null;
    target.line = null;
    target.topBar = null;
  }
}
