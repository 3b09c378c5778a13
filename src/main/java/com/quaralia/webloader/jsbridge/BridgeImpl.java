/*
 * Carries out named requests from a web page's JavaScript against the hosting Android screen,
 * device and local store. Each public static handler takes the EJSFragment, its WebView, the
 * request's JSON arguments and a Callback. Any arguments are read into final locals on the calling
 * thread. The handler then posts the work to the UI thread with wv.post, or runs it on a new
 * Thread when it reads or writes ConfigStore, ThemeManager or the token. Results go back through
 * callback.apply with JSON objects built by JSBridge; some handlers store the callback with the
 * fragment or a static listener and answer later, or never answer from here.
 */
package com.quaralia.webloader.jsbridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TimePicker;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.HorizontalPopupWindow;
import com.quaralia.frame.core.controls.OnIconClickListener;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.controls.VerticalPopupWindow;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.helper.PhoneCaller;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.core.util.DialogUtil;
import com.quaralia.frame.theme.ThemeConfig;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.frame.util.UpdateChecker;
import com.quaralia.frame.actys.common.EpointCommonSearchActivity;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.app.BaseNavigationBar;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.utils.FrmGalleryPreviewActivity;
import com.quaralia.mobileoa.utils.FrmPhotoAlbumActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.BaseWebLoaders;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.webloader.view.VideoPlayActivity;
import com.quaralia.zhhn.R;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.selectphotos.config.SelectConfig;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The class has no fields, so handlers share state only through ConfigStore, the static fields of
 * SelectConfig and MOAChoosePersonActivity, and the fragment and activity passed in. Every handler
 * returns at once. Its reply comes later, from a posted UI task, a worker thread, or a listener
 * fired by a dialog or another activity.
 */
public class BridgeImpl implements IBridge {

    /**
     * Hands phoneNum to PhoneCaller.dial on the UI thread and reports success right after that
     * call returns, whatever the number holds. An absent phoneNum key reaches PhoneCaller as an
     * empty string, because optString returns "" for a missing key.
     */
    public static void call(final EJSFragment webLoader, final WebView wv, JSONObject data, final Callback callback) {
        final String phoneNum = data.optString("phoneNum");
        wv.post(new Runnable() {
            @Override
            public void run() {
                PhoneCaller.dial(webLoader.getActivity(), phoneNum);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Finishes the hosting activity. If resultData is non-empty, it is first set as a RESULT_OK
     * result under the same extra name, so an activity that started this page for a result
     * receives the string. If resultData is empty, the activity finishes without setting a result
     * here. The success reply is applied before either branch asks the activity to finish.
     */
    public static void closePage(final EJSFragment webLoader, final WebView wv, JSONObject data, final Callback callback) {
        final String jsonStr = data.optString("resultData");
        wv.post(new Runnable() {
            @Override
            public void run() {
                callback.apply(JSBridge.getSuccessJSONObject());
                if (TextUtils.isEmpty(jsonStr)) {
                    webLoader.getActivity().finish();
                } else {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("resultData", jsonStr);
                    webLoader.getActivity().setResult(Activity.RESULT_OK, resultIntent);
                    webLoader.getActivity().finish();
                }
            }
        });
    }

    /**
     * Deletes every collection saved for the user whose guid is stored under MOA_KEY_UserGuid. The
     * work runs on a new thread, so the callback is applied from that worker thread. A deleted-row
     * count of 0, for example when the user has nothing saved, is reported as failure.
     */
    public static void delAllCollections(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = ConfigStore.getConfig("MOA_KEY_UserGuid");
                int deleteCollections = ConfigStore.deleteAllCollections(userguid);
                if (deleteCollections > 0) {
                    callback.apply(JSBridge.getSuccessJSONObject());
                } else {
                    callback.apply(JSBridge.getFailJSONObject());
                }
            }
        }).start();
    }

    /**
     * Deletes the single collection entry of the current user whose MsgGuid matches. An absent
     * MsgGuid is passed as an empty string. A MsgGuid that matches nothing gives a count of 0 and
     * a fail reply.
     */
    public static void delCollection(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String MsgGuid = data.optString("MsgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = ConfigStore.getConfig("MOA_KEY_UserGuid");
                int deleteCollections = ConfigStore.deleteCollection(userguid, MsgGuid);
                if (deleteCollections > 0) {
                    callback.apply(JSBridge.getSuccessJSONObject());
                } else {
                    callback.apply(JSBridge.getFailJSONObject());
                }
            }
        }).start();
    }

    /**
     * Downloads url under fileName and type through AttachDownloadManager. Only the exact string
     * "1" turns on isBackground, which picks the quiet download, or reDownloaded, which is passed
     * through as a boolean. A JSON number 1 also reads as "1", but "true" does not. Success is
     * reported once the manager call returns, not when the download ends.
     */
    public static void downloadFile(final EJSFragment webLoader, final WebView wv, JSONObject data, final Callback callback) {
        final String url = data.optString("url");
        final String fileName = data.optString("fileName");
        final String type = data.optString("type");
        final boolean isBackground = "1".equals(data.optString("isBackground"));
        final boolean reDownloaded = "1".equals(data.optString("reDownloaded"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                // encode the url, keeping ':', '/', the query's '?', '=' and '&' and existing escapes readable
                String urlStr = null;
                try {
                    urlStr = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
                    urlStr = urlStr.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?")
                            .replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A new manager is made for each call and bound to the hosting activity.
                AttachDownloadManager downManager = new AttachDownloadManager(webLoader.getActivity());
                if (isBackground) {
                    downManager.downloadFileQuietly(urlStr, fileName, type, reDownloaded);
                } else {
                    downManager.downloadFile(urlStr, fileName, type, reDownloaded);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Replies with MOABaseInfo.getAppGuid() under appGuid. A JSONException while building the
     * result is only logged, and then no reply is sent at all.
     */
    public static void getAppGuid(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("appGuid", MOABaseInfo.getAppGuid());
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the ConfigStore value for config_key on a worker thread and replies with it under
     * value. JSONObject.put with a null value removes the key, so a missing config entry gives a
     * success reply without a value field.
     */
    public static void getConfigValue(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String key = data.optString("config_key");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("value", ConfigStore.getConfig(key));
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject());
                }
            }
        }).start();
    }

    /**
     * Replies with DeviceUtil.getDeviceId for the hosting activity under deviceId. As in
     * getAppGuid, a JSON error ends the task without any reply.
     */
    public static void getDeviceid(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("deviceId", DeviceUtil.getDeviceId(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns one page of the current user's collections. pageSize defaults to 20 and pageIndex to
     * 1 when those keys are absent or not numeric. Gson turns the list of string maps into JSON
     * text, which is parsed back into a JSONArray, so each row arrives as an object of its column
     * strings. A parse failure gives a fail reply.
     */
    public static void getLocalCollections(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final int pageSize = data.optInt("pageSize", 20);
        final int pageIndex = data.optInt("pageIndex", 1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = ConfigStore.getConfig("MOA_KEY_UserGuid");
                List<Map<String, String>> collections = ConfigStore.getCollections(userguid, pageSize, pageIndex);
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("collectionInfo", new JSONArray(new Gson().toJson(collections)));
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject("数据解析失败"));
                }

            }
        }).start();
    }

    /**
     * Replies with DeviceUtil.getMacAddress for the hosting activity under macAddress. A JSON
     * error is only logged and sends no reply.
     */
    public static void getMacAddress(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("macAddress", DeviceUtil.getMacAddress(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies with a NetWorkType code from the active network. The code is -1 when there is no
     * network or it is not connected, 0 for mobile and 1 for Wi-Fi. Any other connected type, such
     * as Ethernet, also stays -1. The reply is always success, even if putting the code failed.
     */
    public static void getNetWorkType(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                ConnectivityManager connectivityManager = (ConnectivityManager) webLoader.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                int netState = -1;
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        netState = 0;

                    } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        netState = 1;
                    }
                }
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("NetWorkType", netState);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.apply(JSBridge.getSuccessJSONObject(resultJson));
            }
        });
    }

    /**
     * Replies with pixel as width then height, joined by '*', from DeviceUtil. A width of 1080 and
     * a height of 1920 give "1080*1920". A JSON error sends no reply.
     */
    public static void getPixel(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DisplayMetrics dm = new DisplayMetrics();
                    webLoader.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    String pixel = DeviceUtil.getScreenWidth(webLoader.getActivity()) + "*" + DeviceUtil.getScreenHeight(webLoader.getActivity());
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("pixel", pixel);
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the token from MOAUtil.getValidateData on a worker thread, so the callback runs on
     * that thread. A null token leaves the token key out of an otherwise successful reply.
     */
    public static void getToken(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = MOAUtil.getValidateData();
                JSONObject resultJson = new JSONObject();
                try {
                    resultJson.put("token", token);
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject());
                }
            }
        }).start();
    }

    /**
     * Gathers several device facts into one reply. UAinfo is "android " followed by manufacturer
     * and model. pixel is written height first, for example "1920*1080". deviceId and VersionName
     * come from DeviceUtil, and NetWorkType uses the same -1/0/1 codes as getNetWorkType. A
     * JSONException on any field drops the whole reply.
     */
    public static void getUAinfo(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultJson = new JSONObject();

                    String phone = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
                    resultJson.put("UAinfo", "android " + phone);
                    DisplayMetrics dm = new DisplayMetrics();
                    webLoader.getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                    resultJson.put("pixel", DeviceUtil.getScreenHeight(webLoader.getActivity()) + "*" + DeviceUtil.getScreenWidth(webLoader.getActivity()));
                    resultJson.put("deviceId", DeviceUtil.getDeviceId(webLoader.getActivity()));
                    ConnectivityManager connectivityManager = (ConnectivityManager) webLoader.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                    int netState = -1;
                    if (activeNetInfo != null && activeNetInfo.isConnected()) {
                        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            netState = 0;

                        } else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            netState = 1;
                        }
                    }
                    resultJson.put("NetWorkType", netState);

                    resultJson.put("VersionName", DeviceUtil.getVersionName(webLoader.getActivity()));

                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replies with DeviceUtil.getVersionName for the hosting activity under VersionName. A JSON
     * error sends no reply.
     */
    public static void getVersionName(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultJson = new JSONObject();

                    resultJson.put("VersionName", DeviceUtil.getVersionName(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hides the fragment's own back button with GONE, so it gives up its space in the bar. Unlike
     * hideNavigation, this handler does not look for a BaseWebLoaders activity.
     */
    public static void hideBackButton(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.getNbBar().nbBack.setVisibility(View.GONE);


                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Hides the navigation bar. If the host activity is a BaseWebLoaders, the kind openPage opens
     * for arrays of more than one page, the activity's bar is hidden. Otherwise the fragment's own
     * bar is hidden.
     */
    public static void hideNavigation(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    ((BaseWebLoaders) webLoader.getActivity()).getNbBar().hide();
                } else {
                    webLoader.getNbBar().hide();
                }

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Hides the fragment's progress indicator on the UI thread, then replies with success.
     */
    public static void hideProgress(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.hideProgress();

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Opens the common search screen with hint as its prompt. Cancelling is reported as a fail
     * reply. A search result is returned as keyWord with EJSFragment.ActivityResult_CODE as the
     * code, instead of the plain success object used by immediate replies.
     */
    public static void historySearch(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String hint = data.optString("hint");
        wv.post(new Runnable() {
            @Override
            public void run() {
                EpointCommonSearchActivity.commonSearch(webLoader.getActivity(), hint, new EpointCommonSearchActivity.EpointCommonSearchListener() {
                    @Override
                    public void searchCancel() {
                        callback.apply(JSBridge.getFailJSONObject("取消搜索"));
                    }

                    @Override
                    public void searchResult(String result) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("keyWord", result);
                            callback.apply(JSBridge.getJSONObject(EJSFragment.ActivityResult_CODE, "", resultJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks on a worker thread whether the current user has saved MsgGuid. The answer is sent as
     * the string "1" or "0", not as a JSON boolean. A JSON error sends no reply.
     */
    public static void isCollection(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String MsgGuid = data.optString("MsgGuid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = ConfigStore.getConfig("MOA_KEY_UserGuid");
                boolean iscollection = ConfigStore.isCollected(userguid, MsgGuid);
                try {

                    JSONObject resultJson = new JSONObject();
                    resultJson.put("isCollection", iscollection ? "1" : "0");
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Replies with isTablet as a JSON boolean from DeviceUtil.isLargeScreen. A JSON error sends no
     * reply.
     */
    public static void isTablet(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject resultJson = new JSONObject();
                    resultJson.put("isTablet", DeviceUtil.isLargeScreen(webLoader.getActivity()));
                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts another app chosen from the request keys and optionally passes it one string. It
     * replies with success right after startActivity, or with a fail reply if no intent could be
     * built or starting it threw.
     */
    public static void openApp(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String packageName = data.optString("PackageName");
        final String className = data.optString("ClassName");
        final String actionName = data.optString("ActionName");
        final String scheme = data.optString("Scheme");
        final String param = data.optString("Param");
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Intent intent = null;
                    if (!TextUtils.isEmpty(packageName)) {
                        if (!TextUtils.isEmpty(className)) {
                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            ComponentName cn = new ComponentName(packageName, className);
                            intent.setComponent(cn);
                        } else {
                            intent = webLoader.getActivity().getPackageManager().getLaunchIntentForPackage(packageName);
                        }
                    } else if (!TextUtils.isEmpty(actionName)) {
                        intent = new Intent(actionName);
                    } else if (!TextUtils.isEmpty(scheme)) {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://"));
                    }
                    // A null intent falls through to the fail reply below, whether it comes from
                    // no usable key or from a missing launch intent. Any exception from
                    // startActivity does the same, such as when no activity handles the intent.
                    if (intent != null) {
                        // Param reaches the target as a single string extra named param.
                        if (!TextUtils.isEmpty(param)) {
                            intent.putExtra("param", param);
                        }
                        webLoader.getActivity().startActivity(intent);
                        callback.apply(JSBridge.getSuccessJSONObject());
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                callback.apply(JSBridge.getFailJSONObject("打开失败"));
            }
        });
    }

    /**
     * Starts an activity of this app named by class. The request can pass typed extras, ask for a
     * result through the fragment, clear activities above an existing instance, and finish the
     * current screen afterwards. Only failures are replied to here.
     */
    public static void openLocal(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String activityName = data.optString("localPageClassName");
        final boolean finishAfterOpen = "1".equals(data.optString("finishAfterOpen"));
        final String requestCode = data.optString("requestCode");
        final boolean isClear = data.optBoolean("openExistLocal",false);
        final String jsonStr = data.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                String failDesc = "";
                try {
                    // localPageClassName must be a fully qualified class name. An unknown name
                    // raises ClassNotFoundException and a fail reply that names the class.
                    Class<?> clazz = Class.forName(activityName);
                    Intent intent = new Intent(webLoader.getActivity(), clazz);
                    // When openExistLocal is true, FLAG_ACTIVITY_CLEAR_TOP is set. An instance of
                    // the target already in the task is then reused, and the activities above it
                    // are closed.
                    if(isClear){
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    // Copies the top-level values of data into extras of the same name, but only
                    // for Boolean, String, Integer and Double values. org.json parses a whole
                    // number that fits an int as Integer and a larger one as Long. So
                    // {"id":5,"n":"a","big":10000000000} gives an int id and a String n, but no
                    // big extra. Nested objects, arrays and null are skipped too.
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JSONObject object = new JSONObject(jsonStr);
                        Iterator<String> keys = object.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            Object value = object.get(key);
                            if (value instanceof Boolean) {
                                intent.putExtra(key, (Boolean) value);
                            } else if (value instanceof String) {
                                intent.putExtra(key, value.toString());
                            } else if (value instanceof Integer) {
                                intent.putExtra(key, (Integer) value);
                            } else if (value instanceof Double) {
                                intent.putExtra(key, (Double) value);
                            }
                        }
                    }
                    // Without requestCode, the activity starts plainly and this method sends no
                    // success reply. With a requestCode, the callback and the code are handed to
                    // the fragment under "openLocal" before startActivityForResult. A non-numeric
                    // code such as "a1" gives a fail reply.
                    if (TextUtils.isEmpty(requestCode)) {
                        webLoader.startActivity(intent);
                    } else {
                        int realRequestCode = Integer.parseInt(requestCode);
                        webLoader.setIntentRequestCode(realRequestCode, callback, "openLocal");
                        webLoader.startActivityForResult(intent, realRequestCode);
                    }

                    // The current activity is finished only after the new one has been started, so
                    // the start still uses a live activity.
                    if (finishAfterOpen) {
                        webLoader.getActivity().finish();
                    }
                    isSuccess = true;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    failDesc = "requestCode参数解析错误";
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    failDesc = activityName + "找不到该类";
                } catch (JSONException e) {
                    e.printStackTrace();
                    failDesc = "data参数解析错误";
                }

                // isSuccess is set only at the end of the try, so any caught exception reaches
                // this fail reply with its message.
                if (!isSuccess) {
                    callback.apply(JSBridge.getFailJSONObject(failDesc));
                }
            }
        });
    }

    /**
     * Opens one or more web pages described by the JSON in data. It uses BaseWebLoader for a
     * single page and BaseWebLoaders for several pages. Request codes and finishAfterOpen are
     * handled as in openLocal. An empty data gives a fail reply at once.
     */
    public static void openPage(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final boolean finishAfterOpen = "1".equals(data.optString("finishAfterOpen"));
        final String requestCode = data.optString("requestCode");
        final String jsonStr = data.optString("data");
        wv.post(new Runnable() {
            @Override
            public void run() {
                boolean isSuccess = false;
                String failDesc = "";
                Intent intent = new Intent();
                if (!TextUtils.isEmpty(jsonStr)) {
                    try {
                        // JSONTokener reads only the first value of data, to tell an object from
                        // an array. Text that is neither leaves the intent without a target class.
                        Object json = new JSONTokener(jsonStr).nextValue();
                        if (json instanceof JSONObject) {
                            intent.setClass(webLoader.getActivity(), BaseWebLoader.class);
                            WebloaderAction.putIntentExtra(new JSONObject(jsonStr), intent);
                        } else if (json instanceof JSONArray) {
                            JSONArray array = (JSONArray) json;
                            if (array.length() > 1) {
                                intent.setClass(webLoader.getActivity(), BaseWebLoaders.class);
                                String[] titles = new String[array.length()];
                                String[] urls = new String[array.length()];
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    WebloaderAction.putIntentExtra(object, intent);
                                    titles[i] = object.optString("PAGE_TITLE");
                                    urls[i] = object.optString("PAGE_URL");
                                }
                                intent.putExtra("PAGE_TITLES", titles);
                                intent.putExtra("PAGE_URLS", urls);
                            } else if (array.length() == 1) {
                                intent.setClass(webLoader.getActivity(), BaseWebLoader.class);
                                WebloaderAction.putIntentExtra(array.getJSONObject(0), intent);
                            }
                        }
                        // An empty array, such as "[]", or a bare value such as "abc" leaves no
                        // component. Throwing JSONException here sends that case to the same
                        // data-parse fail reply as unparsable JSON.
                        if (intent.getComponent() == null) {
                            throw new JSONException("no page in " + jsonStr);
                        }
                        // Without requestCode, no success reply is sent from here. With a
                        // requestCode, the callback is stored with the fragment under "openPage"
                        // before startActivityForResult.
                        if (TextUtils.isEmpty(requestCode)) {
                            webLoader.startActivity(intent);
                        } else {
                            int realRequestCode = Integer.parseInt(requestCode);
                            webLoader.setIntentRequestCode(realRequestCode, callback, "openPage");
                            webLoader.startActivityForResult(intent, realRequestCode);
                        }

                        // The current activity is finished after the page start, and only when
                        // finishAfterOpen is "1".
                        if (finishAfterOpen) {
                            webLoader.getActivity().finish();
                        }
                        isSuccess = true;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        failDesc = "requestCode参数解析错误";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failDesc = "data参数解析错误";
                    }
                } else {
                    failDesc = "data参数不能为空";
                }
                if (!isSuccess) {
                    callback.apply(JSBridge.getFailJSONObject(failDesc));
                }
            }
        });
    }

    /**
     * Starts a barcode scan through ZXing's IntentIntegrator, built from the fragment. The
     * orientation is locked unless isOrientationLocked is exactly "0", so an absent key also locks
     * it. The callback is stored with the fragment under "openScan" before the scan starts, and
     * this handler sends no reply of its own.
     */
    public static void openScan(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        boolean  isLock = !"0".equals(data.optString("isOrientationLocked"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.setEjsCallback(callback,"openScan");
                IntentIntegrator integrator = new IntentIntegrator(webLoader);
                integrator.addExtra("SCAN_ORIENTATION_LOCKED", isLock);
                integrator.initiateScan();
            }
        });
    }

    /**
     * Plays videoUrl. An empty address gives a fail reply. Otherwise the address is escaped as in
     * downloadFile, and success is reported right after the player activity is started.
     */
    public static void playVideo(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String url = data.optString("videoUrl");
        final String thumb = data.optString("thumbUrl");
        final String title = data.optString("title");
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(url)) {
                    callback.apply(JSBridge.getFailJSONObject("播放地址不能为空"));
                    return;
                }
                // encode the url, keeping ':', '/', the query's '?', '=' and '&' and existing escapes readable
                String urlStr = null;
                try {
                    urlStr = URLEncoder.encode(url, "utf-8").replaceAll("\\+", "%20");
                    urlStr = urlStr.replaceAll("%3A", ":").replaceAll("%2F", "/").replaceAll("%3F", "?")
                            .replaceAll("%3D", "=").replaceAll("%26", "&").replaceAll("%25", "%");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Class<?> videojcClass =null;
                try {
                    videojcClass = Class.forName("fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard");
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                if(videojcClass!=null){
                    Intent intent =new Intent(webLoader.getActivity(),VideoPlayActivity.class);
                    intent.putExtra("url",urlStr);
                    intent.putExtra("title",title);
                    intent.putExtra("thumbUrl",thumb);
                    webLoader.getActivity().startActivity(intent);
                }else{
                    Uri Medialink = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Medialink, "video/*");
                    webLoader.getActivity().startActivity(intent);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Shows one or more pictures in FrmGalleryPreviewActivity, starting at index, which defaults
     * to 0. Rejected input gets a fail reply. A successful start sends no reply.
     */
    public static void previewPics(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String url = data.optString("url");
        final int index = data.optInt("index", 0);
        wv.post(new Runnable() {
            @Override
            public void run() {
                try {
                    List<ImageItem> items = new ArrayList<>();
                    String[] urls;
                    // url may hold a JSON array of addresses or a single address. A JSON object is
                    // rejected, and any other value uses url whole as one address. An empty url
                    // makes nextValue throw; the outer catch only logs it, so no reply is sent.
                    Object json = new JSONTokener(url).nextValue();
                    if (json instanceof JSONArray) {
                        JSONArray array = (JSONArray) json;
                        urls = new String[array.length()];
                        for (int i = 0; i < array.length(); i++) {
                            urls[i] = array.optString(i);
                        }
                    } else if (json instanceof JSONObject) {
                        callback.apply(JSBridge.getFailJSONObject("url参数解析错误"));
                        return;
                    } else {
                        urls = new String[]{url};
                    }
                    // index must be below the picture count. For example, index 3 with three
                    // pictures gives a fail reply.
                    if (index >= urls.length) {
                        callback.apply(JSBridge.getFailJSONObject("序号超出图片数量"));
                        return;
                    }
                    for (String picUrl : urls) {
                        ImageItem imageItem = new ImageItem();
                        if (picUrl.startsWith("http://") || picUrl.startsWith("https://")) {
                            imageItem.type = 0;
                            imageItem.imagePath = picUrl;
                        } else if (picUrl.startsWith("file://")) {
                            imageItem.type = 1;
                            imageItem.imagePath = picUrl.substring("file://".length());
                        } else if (picUrl.startsWith("drawable://")) {
                            imageItem.type = 2;
                            imageItem.imagePath = picUrl.substring("drawable://".length());
                            // For drawables, the stored path is the numeric resource id as text,
                            // looked up by name through ResourceHelper.
                            imageItem.imagePath="" + ResourceHelper.getDrawableId(imageItem.imagePath);
                        } else if (picUrl.startsWith("assets://")) {
                            imageItem.type = 3;
                            imageItem.imagePath = picUrl.substring("assets://".length());
                        }
                        items.add(imageItem);
                    }

                    // The shared static SelectConfig.selectedItems list is emptied and refilled
                    // with these items. The intent itself carries only the start index and two
                    // flags.
                    SelectConfig.selectedItems.clear();
                    SelectConfig.selectedItems.addAll(items);
                    Intent intent = new Intent(webLoader.getActivity(), FrmGalleryPreviewActivity.class);
                    intent.putExtra("clearCachAfterClose", true);
                    intent.putExtra("showOperationBtn", false);
                    intent.putExtra("ID", index);
                    webLoader.getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads the WebView on the UI thread and replies with success right after asking for the
     * reload.
     */
    public static void reloadPage(EJSFragment webLoader, final WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                wv.reload();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Saves one collection entry for the current user on a worker thread. The entry has the page's
     * fields plus a save time from DateUtil.getCurrentTime. A count above 0 means success. Absent
     * fields are stored as empty strings.
     */
    public static void saveLocalCollections(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String MsgGuid = data.optString("MsgGuid");
        final String Title = data.optString("Title");
        final String DateTime = data.optString("DateTime");
        final String Publisher = data.optString("Publisher");
        final String Type = data.optString("Type");
        final String URL = data.optString("URL");
        final String Remark = data.optString("Remark");
        final String Flag = data.optString("Flag");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userguid = ConfigStore.getConfig("MOA_KEY_UserGuid");
                String saveTime = DateUtil.getCurrentTime();
                int saveCollection = ConfigStore.saveCollection(userguid, MsgGuid, Title, DateTime, Publisher, Type, URL, Remark, Flag, saveTime);
                if (saveCollection > 0) {
                    callback.apply(JSBridge.getSuccessJSONObject());
                } else {
                    callback.apply(JSBridge.getFailJSONObject());
                }
            }
        }).start();
    }

    /**
     * Opens MOAChoosePersonActivity to pick contacts, passing the two filter strings as extras.
     * The selection comes back through a static listener on that activity, never through an
     * activity result.
     */
    public static void selectContact(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final boolean isSingle = !"0".equals(data.optString("isSingle"));
        final String selectedInfo = data.optString("selectedInfo");
        final String TransFilterNames = data.optString("transFilterNames");
        final String TransFilterGuids = data.optString("transFilterGuids");
        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(webLoader.getActivity(), MOAChoosePersonActivity.class);
                intent.putExtra("TransactorFilterUserNames", TransFilterNames);
                intent.putExtra("TransactorFilterUserGuids", TransFilterGuids);
                // Single mode is used only when isSingle is not "0" and selectedInfo is empty.
                // Passing selectedInfo switches to multi mode even when isSingle is on.
                if (isSingle && TextUtils.isEmpty(selectedInfo)) {
                    intent.putExtra("Choose_Tag_Single", "1");
                    // The listener is stored in a static field of MOAChoosePersonActivity, so a
                    // later selectContact call replaces it. It replies with userInfo built from
                    // the model's toJson and with ActivityResult_CODE. Unparsable model JSON gives
                    // a fail reply.
                    MOAChoosePersonActivity.singleCheckCallBack = new MOAChoosePersonActivity.SingleCheckCallBack() {
                        @Override
                        public void singleCheckCallBack(String treeGuid, MOAUserModel selectedModel) {
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.putOpt("userInfo", new JSONObject(selectedModel.toJson()));
                                callback.apply(JSBridge.getJSONObject(EJSFragment.ActivityResult_CODE, "", resultJson));

                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.apply(JSBridge.getFailJSONObject("数据异常"));

                            }
                        }
                    };
                } else {

                    // selectedInfo is expected to be an array of objects, each mapping a key to an
                    // object of fields. [{"g1":{"name":"A"}}] becomes g1 mapped to {name=A,
                    // check=true} in CheckObjct. A top-level value that is not an array still puts
                    // an empty map. A JSONException, including one from an empty selectedInfo,
                    // leaves the extra out.
                    Map<String, Object> checkObject = new HashMap<>();
                    try {
                        Object selected = new JSONTokener(selectedInfo).nextValue();
                        if (selected instanceof JSONArray) {
                            JSONArray jsonArray = (JSONArray) selected;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                                Iterator<String> keys = jsonObject.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    JSONObject info = (JSONObject) jsonObject.get(key);
                                    Iterator<String> infoKeys = info.keys();
                                    Map<String, Object> selectedModel = new HashMap<>();
                                    while (infoKeys.hasNext()) {
                                        String infoKey = infoKeys.next();
                                        selectedModel.put(infoKey, info.opt(infoKey));
                                    }
                                    selectedModel.put("check", true);
                                    checkObject.put(key, selectedModel);
                                }
                            }
                        }
                        intent.putExtra("CheckObjct", (Serializable) checkObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The multi-select listener replaces any earlier one in the static field. It
                    // replies with userInfos, built as a JSONArray from Gson's serialization of
                    // the chosen models, and with ActivityResult_CODE.
                    MOAChoosePersonActivity.checkCallBack = new MOAChoosePersonActivity.CheckCallBack() {
                        @Override
                        public void checkedCallBack(String treeGuid, ArrayList<MOAUserModel> selectedModels, HashMap<String, Object> selectedMap) {
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.putOpt("userInfos", new JSONArray(new Gson().toJson(selectedModels)));
                                callback.apply(JSBridge.getJSONObject(EJSFragment.ActivityResult_CODE, "", resultJson));

                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.apply(JSBridge.getFailJSONObject("数据异常"));

                            }
                        }
                    };
                }
                // The chooser is started plainly. Only the static listener set above can send the
                // reply.
                webLoader.getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Opens FrmPhotoAlbumActivity to pick up to maxPic pictures; maxPic defaults to 9. A value
     * below 1, such as 0, gives a fail reply.
     */
    public static void selectPics(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final int maxPic = data.optInt("maxPic", 9);
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (maxPic < 1) {
                    callback.apply(JSBridge.getFailJSONObject("最大可选数不能小于1"));

                } else {
                    // The limit goes into the static SelectConfig.maxCount before the album opens.
                    // The callback is stored with the fragment under "selectPics", and no reply is
                    // sent here.
                    SelectConfig.maxCount = maxPic;
                    webLoader.setEjsCallback(callback,"selectPics");
                    Intent intent = new Intent(webLoader.getActivity(), FrmPhotoAlbumActivity.class);
                    webLoader.startActivity(intent);
                }
            }
        });
    }

    /**
     * Hands phoneNum and message to DeviceUtil.sendSms and replies with success right after that
     * call returns.
     */
    public static void sendMsg(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String phoneNum = data.optString("phoneNum");
        final String message = data.optString("message");
        wv.post(new Runnable() {
            @Override
            public void run() {
                DeviceUtil.sendSms(webLoader.getActivity(),phoneNum,message);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Stores the page background color under FrmConfigKeys_EjsBgColor on a worker thread. Color is
     * given without '#', so "FF0000" is stored as "#FF0000". An empty Color stores "", and an
     * invalid one such as "XYZ" gives a fail reply and stores nothing.
     */
    public static void setBgColor(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String color = data.optString("Color");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(color)) {
                        // Color.parseColor is called only to check the value; it throws
                        // IllegalArgumentException on bad input before anything is stored.
                        Color.parseColor("#" + color);
                    }
                    ConfigStore.setConfig("FrmConfigKeys_EjsBgColor", TextUtils.isEmpty(color) ? "" : "#" + color);
                    callback.apply(JSBridge.getSuccessJSONObject());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.apply(JSBridge.getFailJSONObject("背景色设置失败"));
                }
            }
        }).start();
    }

    /**
     * Stores config_value under config_key on a worker thread and always replies with success.
     * Absent keys are passed to ConfigStore as empty strings.
     */
    public static void setConfigValue(EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String key = data.optString("config_key");
        final String value = data.optString("config_value");
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigStore.setConfig(key, value);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        }).start();
    }

    /**
     * Shows a named drawable on the right navigation button and hides the right text. The bar is
     * taken from a BaseWebLoaders activity when the host is one, otherwise from the fragment.
     */
    public static void setNBRightImage(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String nbRightImage = data.optString("nbRightImage");
        wv.post(new Runnable() {
            @Override
            public void run() {
                BaseNavigationBar nbBar;
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    nbBar = ((BaseWebLoaders) webLoader.getActivity()).getNbBar();
                } else {
                    nbBar = webLoader.getNbBar();
                }
                // INVISIBLE keeps the text's space in the layout, while the image takes its place.
                nbBar.nbRightText.setVisibility(View.INVISIBLE);

                // The drawable name goes through ResourceHelper.getDrawableId. An empty
                // nbRightImage hides the image button as well.
                if (!TextUtils.isEmpty(nbRightImage)) {
                    nbBar.nbRight.setVisibility(View.VISIBLE);
                    nbBar.nbRight.setImageResource(ResourceHelper.getDrawableId(nbRightImage));
                } else {
                    nbBar.nbRight.setVisibility(View.INVISIBLE);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * The opposite of setNBRightImage: it shows nbRightText in the right text view and hides the
     * right image. The bar is chosen the same way.
     */
    public static void setNBRightText(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String nbRightText = data.optString("nbRightText");
        wv.post(new Runnable() {
            @Override
            public void run() {
                BaseNavigationBar nbBar;
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    nbBar = ((BaseWebLoaders) webLoader.getActivity()).getNbBar();
                } else {
                    nbBar = webLoader.getNbBar();
                }
                // Any animation running on the right image is cleared, and the view redrawn,
                // before it is hidden.
                nbBar.nbRight.clearAnimation();
                nbBar.nbRight.invalidate();
                nbBar.nbRight.setVisibility(View.INVISIBLE);

                nbBar.nbRightText.setVisibility(View.VISIBLE);
                nbBar.nbRightText.setText(nbRightText);

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Sets the bar title from PAGE_TITLE. It always uses the fragment's own bar, even when the
     * host is a BaseWebLoaders.
     */
    public static void setNaigationTitle(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String title = data.optString("PAGE_TITLE");
        wv.post(new Runnable() {

            @Override
            public void run() {
                webLoader.getNbBar().setNBTitle(title);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Switches the navigation bar theme on a worker thread by id. The bar is rebuilt on the UI
     * thread only when the stored theme id equals the requested one.
     */
    public static void setNbBarTheme(final EJSFragment webLoader, final WebView wv, JSONObject data, final Callback callback) {
        final String themeId = data.optString("ThemeId");
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ThemeConfig> themes = ThemeManager.getThemes();
                // The id is saved only if it matches a theme that ThemeManager lists; the loop
                // stops at the first match.
                for (ThemeConfig themeConfig : themes) {
                    if (themeId.equals(themeConfig.id)) {
                        ThemeManager.saveThemeId(themeId);
                        break;
                    }
                }
                // Success is decided by reading back the stored theme key. So an unknown id still
                // succeeds if it equals the theme already stored, and any other unknown id fails.
                // initNB is posted because this code runs off the UI thread.
                if (themeId.equals(ConfigStore.getConfig(ThemeManager.getThemeKey()))) {
                    callback.apply(JSBridge.getSuccessJSONObject());
                    wv.post(new Runnable() {
                        @Override
                        public void run() {
                            webLoader.initNB();
                        }
                    });
                } else {
                    callback.apply(JSBridge.getFailJSONObject("主题设置失败"));
                }
            }
        }).start();
    }

    /**
     * Sets the screen orientation from orientation. "1" means portrait, "0" means landscape, and
     * any other value, including an absent one, means unspecified. The reply is always success.
     */
    public static void setOrientation(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String orientation = data.optString("orientation");
        wv.post(new Runnable() {
            @Override
            public void run() {
                if ("1".equals(orientation)) {
                    webLoader.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else if ("0".equals(orientation)) {
                    webLoader.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    webLoader.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Turns on refresh-on-resume and stores the callback with the fragment under
     * "setResumeCallback". It also replies with success right away, besides any later use of the
     * stored callback.
     */
    public static void setResumeCallback(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.setIsResumeRefreshPage(true);
                webLoader.setEjsCallback(callback,"setResumeCallback");
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Turns on refresh-on-resume like setResumeCallback but does not store the callback, then
     * replies with success.
     */
    @Deprecated
    public static void setResumeReload(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.setIsResumeRefreshPage(true);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * optBoolean reads an absent swipeRefreshEnable as false. The fragment receives the flag and
     * the callback under "setSwipeRefreshEnable", and success is also replied at once.
     */
    public static void setSwipeRefreshEnable(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final boolean swipeRefreshEnable = data.optBoolean("swipeRefreshEnable");
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.setSwipeRefreshEnable(swipeRefreshEnable,callback,"setSwipeRefreshEnable");


                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Shows an action sheet of the comma-separated items, such as "A,B,C" for three rows at
     * positions 0 to 2. An absent items key gives one empty row. The sheet can be cancelled unless
     * cancelable is "0".
     */
    public static void showActionsheet(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String[] items = data.optString("items").split(",");
        final boolean cancelable = !"0".equals(data.optString("cancelable"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                ActionSheetDialog actionSheetDialog = new ActionSheetDialog(webLoader.getActivity());
                actionSheetDialog.setCancelText("取消");
                actionSheetDialog.addItems(items);
                // Only a row click replies, with its position as which; this sheet sets no cancel
                // listener.
                actionSheetDialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("which", position);
                            callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                actionSheetDialog.setCancelable(cancelable);
                actionSheetDialog.show();
            }
        });
    }

    /**
     * Shows a two-button dialog with texts btn1 and btn2. It can be cancelled unless cancelable is
     * "0".
     */
    public static void showConfirmDialog(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String title = data.optString("title");
        final String msg = data.optString("message");
        final boolean cancelable = !"0".equals(data.optString("cancelable"));
        final String btn1 = data.optString("btn1");
        final String btn2 = data.optString("btn2");
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Both listeners send the same shape of reply, the which value they receive
                // unchanged, so the page tells the buttons apart only by that value.
                DialogUtil.showCustomButtonDialog(webLoader.getActivity(), title, msg, cancelable,
                        btn1, btn2, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("which", which);
                                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("which", which);
                                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows a date picker whose start date is today, or datetime parsed as yyyy-MM-dd. The date is
     * parsed on the calling thread before the dialog is posted.
     */
    public static void showDatePickDialog(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String title = data.optString("title");
        final String datetime = data.optString("datetime");
        final Calendar instance = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            instance.setTime(DateUtil.parse(datetime,"yyyy-MM-dd"));
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDatePicker(webLoader.getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months start at 0 and are padded to two digits. For example,
                        // month 0 and day 5 give "-01-05", and month 11 and day 25 give "-12-25".
                        try {
                            //因为Calendar获取到的月份比实际月份小1
                            String currentDateTime = year + "-" + (month + 1 > 9 ? (month + 1) : ("0" + (month + 1))) + "-" + (dayOfMonth > 9 ? dayOfMonth : ("0" + dayOfMonth));

                            JSONObject resultJson = new JSONObject();
                            resultJson.put("date", currentDateTime);
                            callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, title, instance);
            }
        });
    }

    /**
     * Shows a date-then-time picker with titles title1 and title2. It starts from datetime parsed
     * as yyyy-MM-dd HH:mm, or from now, and shares one Calendar with DialogUtil.
     */
    public static void showDateTimePickDialog(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String title1 = data.optString("title1");
        final String title2 = data.optString("title2");
        final String datetime = data.optString("datetime");
        final Calendar instance = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            instance.setTime(DateUtil.parse(datetime,"yyyy-MM-dd HH:mm"));
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showDateTimePicker(webLoader.getActivity(), instance, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Only the hour and minute are written here. The other fields come from
                        // the shared Calendar as it stands when the listener runs, and the whole
                        // value is formatted as yyyy-MM-dd HH:mm.
                        instance.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        instance.set(Calendar.MINUTE, minute);
                        String currentDateTime = DateUtil.format(instance.getTime(), "yyyy-MM-dd HH:mm");

                        try {
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("datetime", currentDateTime);
                            callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, title1, title2);
            }
        });
    }

    /**
     * Shows an input dialog around an EditText, which is built on the calling thread before the
     * dialog is posted. lines and maxLength default to 0 when absent, which keeps a single-line
     * box with no length limit.
     */
    public static void showEditTextDialog(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final boolean cancelable = !"0".equals(data.optString("cancelable"));
        final String title = data.optString("title");
        final String hint = data.optString("hint");
        final int lines = data.optInt("lines");
        final int maxLength = data.optInt("maxLength");
        final String text = data.optString("text");
        final EditText et = new EditText(webLoader.getActivity());
        et.setText(text);
        //光标移到末尾
        et.setSelection(text.length());
        // More than one line gives a fixed-height box with top gravity, the standard edit
        // background, and 10 px side padding and 20 px top and bottom padding.
        if (lines > 1) {
            et.setLines(lines);
            et.setPadding(10, 20, 10, 20);
            et.setBackgroundResource(android.R.drawable.editbox_background_normal);
            et.setGravity(Gravity.TOP);
        }
        // The length filter is installed after setText, so it limits later typing; a preset text
        // longer than maxLength is kept as it is.
        if(maxLength>0){
            et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                // The first listener replies with which and the trimmed text. The second replies
                // with which only.
                DialogUtil.showEditDialog(webLoader.getActivity(), title, hint, cancelable, et,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("which", which);
                                    resultJson.put("content", et.getText().toString().trim());
                                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("which", which);
                                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Shows title and message in DialogUtil's HTML dialog and replies with success right after
     * showing it, without waiting for it to close.
     */
    public static void showMsgDialog(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String title = data.optString("title");
        final String msg = data.optString("message");
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showHtmlDialog(webLoader.getActivity(), title, msg);
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * The reverse of hideNavigation: shows the BaseWebLoaders activity's bar when the host is one,
     * otherwise the fragment's own bar.
     */
    public static void showNavigation(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    ((BaseWebLoaders) webLoader.getActivity()).getNbBar().show();
                } else {
                    webLoader.getNbBar().show();
                }

                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Shows a popup menu of titles and icons next to the navigation bar. It is horizontal only
     * when orientation is exactly "horizontal", otherwise vertical. Each click replies with its
     * index as which.
     */
    public static void showPopupWindow(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String title = data.optString("titleItems");
        final String icon = data.optString("iconItems");
        final boolean isHorizontal = "horizontal".equals(data.optString("orientation"));
        wv.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(title)) {
                    callback.apply(JSBridge.getFailJSONObject("titleItems参数不能为空"));
                    return;
                }
                View anchor;
                // Icons are split with limit -1 so that trailing empty entries count. With titles
                // "A,B" and icons "x,", the icons become ["x",""] and both lengths are 2. Without
                // the -1 there would be one icon and a fail reply.
                String[] titles = title.split(",");
                String[] icons = icon.split(",", -1);
                if (titles.length != icons.length) {
                    callback.apply(JSBridge.getFailJSONObject("参数不合法"));
                    return;
                }
                int[] iconIds = new int[icons.length];
                for (int i = 0; i < icons.length; i++) {
                    // An empty icon entry gets id 0; other entries are drawable names looked up
                    // through ResourceHelper.
                    if (TextUtils.isEmpty(icons[i])) {
                        iconIds[i] = 0;
                    } else {
                        iconIds[i] = ResourceHelper.getDrawableId(icons[i]);
                    }
                }
                BaseNavigationBar baseNavigationBar;
                if (webLoader.getActivity() instanceof BaseWebLoaders) {
                    baseNavigationBar = ((BaseWebLoaders) webLoader.getActivity()).getNbBar();
                } else {
                    baseNavigationBar = webLoader.getNbBar();
                }
                // The anchor is the visible right image, else the visible right text, else the
                // bar's root view.
                if (baseNavigationBar.nbRight.getVisibility() == View.VISIBLE) {
                    anchor = baseNavigationBar.nbRight;
                } else if (baseNavigationBar.nbRightText.getVisibility() == View.VISIBLE) {
                    anchor = baseNavigationBar.nbRightText;
                } else {
                    anchor = baseNavigationBar.root;
                }
                if (isHorizontal) {
                    HorizontalPopupWindow horizontalPopupWindow = new HorizontalPopupWindow(webLoader.getActivity(), anchor, titles, iconIds, new OnIconClickListener() {
                        @Override
                        public void iconClick(int which) {
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // The horizontal popup is told the item count; the vertical popup is not.
                    horizontalPopupWindow.setItemCount(titles.length);
                    horizontalPopupWindow.show();
                } else {
                    VerticalPopupWindow verticalPopupWindow = new VerticalPopupWindow(webLoader.getActivity(), anchor, titles, iconIds, new OnIconClickListener() {
                        @Override
                        public void iconClick(int which) {
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    verticalPopupWindow.show();
                }
            }
        });
    }

    /**
     * Shows the fragment's progress indicator on the UI thread, then replies with success.
     */
    public static void showProgress(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.showProgress();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Shows a choice dialog over the comma-separated items.
     */
    public static void showSelectedDialog(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final int type = data.optInt("type", 0);
        final int columns = data.optInt("columns", 3);
        final String title = data.optString("title");
        final boolean cancelable = !"0".equals(data.optString("cancelable"));//false表示不可取消
        final String[] items = data.optString("items").split(",");
        //是否多选  比单选多增加一个字段
        final boolean isMultiSelect = data.optBoolean("isMultiSelect", false);
        //多选中状态，为空则全部不选 每个元素对应着items选项的选中状态，1选中，0未选中
        final String[] checkState = !TextUtils.isEmpty(data.optString("checkState")) ? data.optString("checkState").split(",") : null;
        wv.post(new Runnable() {
            @Override
            public void run() {
                // Multi-select takes priority. Otherwise a type other than 1 gives a plain list,
                // and type 1 gives a grid of buttons.
                if (isMultiSelect) {
                    // checkState must be absent or have one entry per item. Items "A,B,C" with
                    // checkState "1,0" give a fail reply.
                    if (checkState == null || checkState.length == items.length) {
                        final boolean[] isCheckeds = new boolean[items.length];
                        for (int i = 0; i < items.length; i++) {
                            isCheckeds[i] = checkState != null && "1".equals(checkState[i]);
                        }
                        DialogUtil.showMultiChoiceDialog(webLoader.getActivity(), title, cancelable, items, isCheckeds, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                // The array is kept current as the user ticks rows, so the confirm
                                // listener reads the final state.
                                isCheckeds[which] = isChecked;
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The choice is rebuilt as "1" and "0" joined by commas.
                                    // Starting from "1,0,0" and ticking C gives "1,0,1".
                                    String checkState = "";
                                    for (int i = 0; i < isCheckeds.length; i++) {
                                        checkState += isCheckeds[i] ? "1" : "0";
                                        if (i < isCheckeds.length - 1) {
                                            checkState += ",";
                                        }
                                    }
                                    JSONObject resultJson = new JSONObject();
                                    resultJson.put("choiceState", checkState);
                                    callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                    } else {
                        callback.apply(JSBridge.getFailJSONObject("参数错误"));
                    }
                } else if (type != 1) {
                    // List mode replies with the tapped row's index as which.
                    DialogUtil.showListDialog(webLoader.getActivity(), title, cancelable, items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("which", which);
                                callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Grid mode lays the items out in columns columns, which defaults to 3. Each
                    // item is bound to R.id.tv in the ejs_simple_adapter layout.
                    GridView gridView = new GridView(webLoader.getActivity());
                    gridView.setNumColumns(columns);
                    List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
                    for (String item : items) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("itemText", item);
                        data_list.add(map);
                    }
                    SimpleAdapter sim_adapter = new SimpleAdapter(webLoader.getActivity(), data_list, R.layout.ejs_simple_adapter, new String[]{"itemText"}, new int[]{R.id.tv});
                    gridView.setAdapter(sim_adapter);
                    AlertDialog.Builder builder = new AlertDialog.Builder(webLoader.getActivity());
                    builder.setCancelable(cancelable);
                    if (!TextUtils.isEmpty(title)) {
                        builder.setTitle(title);
                    }
                    builder.setView(gridView);
                    // The dialog is created before the item listener is set so that the listener
                    // can dismiss it after sending the reply.
                    final AlertDialog alertDialog = builder.create();
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            try {
                                JSONObject resultJson = new JSONObject();
                                resultJson.put("which", position);
                                callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Shows a time picker starting from datetime or from now. A space in datetime selects the full
     * yyyy-MM-dd HH:mm format; otherwise it is parsed as HH:mm.
     */
    public static void showTimePickDialog(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String title = data.optString("title");
        final String datetime = data.optString("datetime");
        final Calendar instance = Calendar.getInstance();
        if (!TextUtils.isEmpty(datetime)) {
            if (datetime.contains(" ")) {
                instance.setTime(DateUtil.parse(datetime,"yyyy-MM-dd HH:mm"));
            } else {
                instance.setTime(DateUtil.parse(datetime,"HH:mm"));
            }
        }
        wv.post(new Runnable() {
            @Override
            public void run() {
                DialogUtil.showTimePicker(webLoader.getActivity(), title, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        try {
                            // Hour and minute are padded to two digits, so 9 and 5 give "09:05".
                            String hour = hourOfDay < 10 ? ("0" + hourOfDay) : ("" + hourOfDay);
                            String minutes = minute < 10 ? ("0" + minute) : ("" + minute);
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("time", hour + ":" + minutes);
                            callback.apply(JSBridge.getSuccessJSONObject(resultJson));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, instance);
            }
        });
    }

    /**
     * Stops the fragment's pull-to-refresh indicator, then replies with success.
     */
    public static void stopSwipeRefresh(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                webLoader.stopSwipeRefresh();
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Opens the system share chooser for text and optionally one image, and replies with success
     * right after starting the chooser.
     */
    public static void sysShare(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String shareTitle = data.optString("shareTitle");
        final String shareURL = data.optString("shareURL");
        final String shareImgBase64 = data.optString("shareImgBase64");
        final String shareImgURL = data.optString("shareImgURL");
        final String SDPath = data.optString("SDPath");
        wv.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);// 设置分享行为
                // Text is added only when shareURL is non-empty, as shareTitle, a newline, then
                // shareURL.
                if (!TextUtils.isEmpty(shareURL)) {
                    intent.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n" + shareURL);// 分享内容
                }
                intent.setType("text/plain");
                if (!TextUtils.isEmpty(shareImgBase64)) {
                    try {
                        String sdCardPath = AppUtil.getStoragePath() + "/cash/" + DateUtil.format(new Date(), "yyyy-MM-ddHH:mm:ss") + ".jpg";
                        byte[] bitmapArray = Base64.decode(shareImgBase64, Base64.DEFAULT);
                        FileSizeFormatter.saveBytes(bitmapArray, sdCardPath);
                        Uri imageUri = Uri.fromFile(new File(sdCardPath));
                        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        intent.setType("image/*");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // SDPath replaces any stream extra set above, but the type is not changed here, so
                // without shareImgBase64 it stays text/plain.
                if (!TextUtils.isEmpty(SDPath)) {
                    Uri imageUri = Uri.fromFile(new File(SDPath));
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);

                }
                webLoader.startActivity(Intent.createChooser(intent, "发送"));
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Shows message as a toast. duration "long", in any letter case, picks the long toast and
     * anything else the short one. Replies with success right after.
     */
    public static void toast(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        final String message = data.optString("message");
        final String duration = data.optString("duration");
        wv.post(new Runnable() {
            @Override
            public void run() {
                if ("long".equalsIgnoreCase(duration)) {
                    ToastHelper.showLong(webLoader.getActivity(), message);
                } else {
                    ToastHelper.showShort(webLoader.getActivity(), message);
                }
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }

    /**
     * Starts UpdateChecker.checkUpdate for the hosting activity and replies with success at once.
     * Its deal callback shows a short toast.
     */
    public static void updateApp(final EJSFragment webLoader, WebView wv, JSONObject data, final Callback callback) {
        wv.post(new Runnable() {
            @Override
            public void run() {
                UpdateChecker.checkUpdate(webLoader.getActivity(), new UpdateChecker.UpdateCallback() {
                    @Override
                    public void deal() {
                        ToastHelper.showShort(webLoader.getActivity(), "当前已经是最新版本");
                    }
                });
                callback.apply(JSBridge.getSuccessJSONObject());
            }
        });
    }


}
