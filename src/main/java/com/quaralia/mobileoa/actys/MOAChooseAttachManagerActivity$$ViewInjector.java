/*
 * Binds the attachment library screen's list, tab bar and tab underline into its fields, failing
 * on any missing id. reset nulls the same three fields.
 */
package com.quaralia.mobileoa.actys;

import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

/**
 * Writes package-private fields directly, so it must stay in the activity's package.
 */
public class MOAChooseAttachManagerActivity$$ViewInjector<T extends MOAChooseAttachManagerActivity> implements ButterKnife.Injector<T> {
	@Override
	public void inject(ButterKnife.Finder finder, T target, Object source) {
		target.listView = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_listview, "field 'listView'"), R.id.moa_attach_manager_listview,
				"field 'listView'");
		// The tab views are bound here even though the activity hides both in onCreate.
		target.tabLayout = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_tab_layout, "field 'tabLayout'"), R.id.moa_attach_manager_tab_layout,
				"field 'tabLayout'");
		target.tabLayoutLine = finder.castView(finder.findRequiredView(source,
				R.id.moa_attach_manager_tab_layout_line, "field 'tabLayoutLine'"),
				R.id.moa_attach_manager_tab_layout_line, "field 'tabLayoutLine'");
	}

	@Override
	public void reset(T target) {
		target.listView = null;
		target.tabLayout = null;
		target.tabLayoutLine = null;
	}
}
