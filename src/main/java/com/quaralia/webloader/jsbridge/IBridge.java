package com.quaralia.webloader.jsbridge;

/**
 * 标记接口：实现类中形如 public static void name(EJSFragment, WebView, JSONObject, Callback) 的方法
 * 通过 JSBridge.register 暴露给页面
 */
public interface IBridge {
}
