/*
 * Holds a WebView and a port. apply builds the JavaScript call on the calling thread and posts its
 * evaluation to the main looper, because WebView must be used on the UI thread.
 */
package com.quaralia.webloader.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * 把接口结果交回页面：在UI线程执行 onCallbackEJS('port', result)，可在任意线程调用，可多次调用
 */
public class Callback {

    private static final String CALLBACK_JS_FUNCTION = "onCallbackEJS";

    private Handler handler = new Handler(Looper.getMainLooper());
    private WebView webView;
    private String port;

    public Callback(WebView webView, String port) {
        this.webView = webView;
        this.port = port;
    }

    public void apply(JSONObject jsonObject) {
        // For example, port "7" and {"code":1} give onCallbackEJS('7',{"code":1}); the JSON text
        // is inlined as an object literal.
        final String js = CALLBACK_JS_FUNCTION + "('" + port + "'," + jsonObject + ")";
        handler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(js, null);
            }
        });
    }
}
