/*
 * Keeps a static registry that maps exposed names to their eligible static methods, and dispatches
 * page calls to them by reflection. register scans a class once per name. callJava parses the
 * prompt text, finds the method and answers through a Callback for the parsed port: the method
 * answers itself, or a failure object is sent. Replies share one shape from getJSONObject: code 1
 * for success or 0 for failure, msg and result.
 */
package com.quaralia.webloader.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面通过 prompt 调用原生接口：EpointJSBridge://接口名:端口/方法名?参数JSON，
 * 结果由端口对应的 Callback 交回页面
 */
public class JSBridge {

    /**
     * The outer key is the exposed name and the inner key is the method name. The map is static
     * and shared by every WebView in the process.
     */
    private static HashMap<String, HashMap<String, Method>> exposedMethods = new HashMap<>();

    public static void register(String exposedName, Class<? extends IBridge> clazz) {
        // The first registration for a name wins; a later call with the same name and another
        // class is ignored.
        if (!exposedMethods.containsKey(exposedName)) {
            exposedMethods.put(exposedName, getAllMethod(clazz));
        }
    }

    private static HashMap<String, Method> getAllMethod(Class<?> injectedCls) {
        HashMap<String, Method> methods = new HashMap<>();
        for (Method method : injectedCls.getDeclaredMethods()) {
            Class<?>[] parameters = method.getParameterTypes();
            // Only public static methods with exactly these four parameter types are kept, matched
            // by exact class and not by subclass. Methods with the same name overwrite each other
            // in the map.
            if (Modifier.isPublic(method.getModifiers()) && Modifier.isStatic(method.getModifiers())
                    && parameters.length == 4 && parameters[0] == EJSFragment.class
                    && parameters[1] == WebView.class && parameters[2] == JSONObject.class
                    && parameters[3] == Callback.class) {
                methods.put(method.getName(), method);
            }
        }
        return methods;
    }

    public static String callJava(EJSFragment webLoader, WebView webView, String uriString) {
        String scheme = WebloaderAction.EJS_SCHEME + "://";
        // Text without the scheme returns "" at once, and no callback reaches the page.
        if (TextUtils.isEmpty(uriString) || !uriString.startsWith(scheme)) {
            return "";
        }
        // For example, "<scheme>://ui:12/toast?{"msg":"hi"}" is split into apiName "ui", port
        // "12", methodName "toast" and params {"msg":"hi"}.
        String uri = uriString.substring(scheme.length());
        String params = "";
        int queryIndex = uri.indexOf('?');
        if (queryIndex >= 0) {
            params = uri.substring(queryIndex + 1);
            uri = uri.substring(0, queryIndex);
        }
        int pathIndex = uri.indexOf('/');
        // Without a slash the method name is empty, so the lookup fails and the page gets
        // "未找到接口ui." for the port.
        String methodName = pathIndex >= 0 ? uri.substring(pathIndex + 1) : "";
        String host = pathIndex >= 0 ? uri.substring(0, pathIndex) : uri;
        int portIndex = host.indexOf(':');
        String apiName = portIndex >= 0 ? host.substring(0, portIndex) : host;
        // Without a colon the port is empty, and the callback still answers with ''.
        String port = portIndex >= 0 ? host.substring(portIndex + 1) : "";

        Callback callback = new Callback(webView, port);
        HashMap<String, Method> methods = exposedMethods.get(apiName);
        Method method = methods == null ? null : methods.get(methodName);
        if (method == null) {
            callback.apply(getFailJSONObject("未找到接口" + apiName + "." + methodName));
            return "";
        }
        // Params that are not valid JSON throw inside the try, and so does an exception from the
        // method wrapped in InvocationTargetException; both are answered with the generic failure.
        // A method that already called apply before throwing makes the page get two answers.
        try {
            method.invoke(null, webLoader, webView, new JSONObject(TextUtils.isEmpty(params) ? "{}" : params), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.apply(getFailJSONObject());
        }
        // The return value is always ""; a result reaches the page only through the callback.
        return "";
    }

    public static JSONObject getJSONObject(int code, String msg, JSONObject result) {
        JSONObject object = new JSONObject();
        try {
            object.put("code", code);
            object.put("msg", msg == null ? "" : msg);
            // A null msg becomes "" and a null result becomes an empty object, so the page always
            // sees all three keys.
            object.put("result", result == null ? new JSONObject() : result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static JSONObject getSuccessJSONObject() {
        return getJSONObject(1, "", null);
    }

    public static JSONObject getSuccessJSONObject(JSONObject result) {
        return getJSONObject(1, "", result);
    }

    public static JSONObject getFailJSONObject() {
        return getJSONObject(0, "API调用失败", null);
    }

    public static JSONObject getFailJSONObject(String msg) {
        return getJSONObject(0, msg, null);
    }
}
