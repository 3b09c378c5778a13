/*
 * Binds the three view fields of an EJSFragment from the layout and unbinds them again. inject
 * looks up each required view by resource id and casts it to the field's type. reset sets the same
 * fields back to null.
 */
package com.quaralia.webloader.view;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.quaralia.zhhn.R;

public class EJSFragment$$ViewInjector<T extends EJSFragment> implements ButterKnife.Injector<T> {

    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // Each description string names the field in the error ButterKnife raises when the view is
        // missing or has the wrong type.
        target.llContent = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.llContent, "field 'llContent'"), R.id.llContent, "field 'llContent'");
        target.wv = (EJSWebView) finder.castView((View) finder.findRequiredView(source, R.id.wv, "field 'wv'"), R.id.wv, "field 'wv'");
        target.swipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'"), R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'");
    }

    @Override
    public void reset(T target) {
        // After reset, these fields are null until the next inject.
        target.llContent = null;
        target.wv = null;
        target.swipeRefreshLayout = null;
    }

}
