/*
 * A WebView subclass with only the two constructors; the AttributeSet one is the one layout
 * inflation calls.
 */
package com.quaralia.webloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * EJS页面使用的WebView，在布局 activity_base_web_loader 中声明
 */
public class EJSWebView extends WebView {

    public EJSWebView(Context context) {
        super(context);
    }

    public EJSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
