/*
 * Shows a web page in a fragment, set up from an EJSModel that decides the navigation bar, search
 * bar, title segments and start URL. Page JavaScript reaches native code through prompt() calls,
 * which are routed to JSBridge. Native features answer through Callback objects kept in a shared
 * map under string keys such as "openScan", "selectPics" or "setSwipeRefreshEnable". Camera,
 * album, file chooser, scanner and launched-page results come back through onActivityResult, which
 * picks the matching callback or pending WebView file callback. A timer shows a timeout status
 * when a load does not finish in time. Navigation bar, search and segment events are passed to
 * page functions through javascript: URLs.
 */
package com.quaralia.webloader.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.quaralia.actionsheet.ActionSheetDialog;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ActionBarSeg;
import com.quaralia.frame.core.controls.OnSegmentActionListener;
import com.quaralia.frame.core.controls.SearchBar;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.core.download.DownloadListener;
import com.quaralia.frame.core.download.DownloadManager;
import com.quaralia.frame.core.helper.CallHelper;
import com.quaralia.frame.core.file.FileSizeFormatter;
import com.quaralia.frame.core.resource.ResourceHelper;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.core.util.PhotoSelector;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.mobileoa.action.AttachDownloadManager;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.jsbridge.BridgeImpl;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.model.EJSModel;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.CustomBridgeImpl;
import com.quaralia.zhhn.action.MainAction;
import com.filechoose.FileChooseActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.selectphotos.manager.SelectPhotosManager;
import com.selectphotos.model.ImageItem;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own listener for action sheet item clicks, search bar searches and title
 * segment changes, so each of these events is handled by a method below.
 */
public class EJSFragment extends MOABaseFragment implements
        ActionSheetDialog.OnItemClickListener, SearchBar.OnSearchListener,
        OnSegmentActionListener {

    /**
     * Code passed to JSBridge.getJSONObject for results that come from activity returns and from
     * photo selection in onResume.
     */
    public static final int ActivityResult_CODE = 4;

    /**
     * This field and the next two are filled in by EJSFragment$$ViewInjector from the ids given
     * here.
     */
    @InjectView(R.id.llContent)
    public LinearLayout llContent;
    @InjectView(R.id.wv)
    public EJSWebView wv;
    @InjectView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * initData creates a default EJSModel when this is still null, so callers must assign it
     * before onActivityCreated runs.
     */
    public EJSModel model;

    /**
     * Request codes that let onActivityResult tell camera, album and file chooser results apart.
     * All three end in filePathCallback.
     */
    private static final int CAMERA_REQUEST_CODE = 0x1001;
    private static final int IMAGE_REQUEST_CODE = 0x1002;
    private static final int FILE_REQUEST_CODE = 0x1003;

    /**
     * Codes sent to the page's callbacks: this one for pull-to-refresh, the next for resume.
     */
    private static final int SwipeOnRefresh_CODE = 2;
    private static final int ResumeOnRefresh_CODE = 3;
    /**
     * Loaded in onDestroyView to blank the page. onPageStarted shows no progress for it.
     */
    private final String emptyUrl = "about:blank";
    /**
     * Delay in milliseconds, 20000, before the load timer shows the timeout status.
     */
    private int loadUrlTimeout = 20 * 1000;
    // 回调set
    private HashMap<String, Callback> callbacks = new HashMap<>();

    /**
     * 视频播放相关的成员变量
     */
    public View customView;
    /**
     * Used only while a custom view covers the screen. hideCustomView removes the container from
     * the window decor view and sets it to null.
     */
    private FrameLayout fullscreenContainer;
    private WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * Downloads a link when the user picks the second entry of the link menu in onItemClick.
     */
    private AttachDownloadManager downLoadAction;
    /**
     * When set, onResume notifies the page or reloads it, instead of delivering selected photos.
     */
    private boolean isResumeRefreshPage = false;
    /**
     * Default request code for pages launched from the page. setIntentRequestCode replaces it, and
     * onActivityResult matches it against the "openLocal" and "openPage" callbacks.
     */
    private int INTENT_REQUEST_CODE = 0x1010;

    /**
     * False from onPageStarted until onPageFinished or loadError. While false, http links in
     * shouldOverrideUrlLoading load in place, so redirects during the first load are followed
     * rather than offered in the link menu.
     */
    private boolean isLoadFinish = false;
    /**
     * Holds at most one pending timeout. onPageStarted cancels the old one before it schedules a
     * new one.
     */
    private Timer timer;
    private SearchBar searchBar;

    /**
     * 打开选择
     */
    private PhotoSelector photoSelector;

    /**
     * The order matters: the theme is applied before views are built, and initView must run before
     * initData because initData uses searchBar and wv.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().setTheme(R.style.ActionSheetStyleIOS7);
        initView();
        initData();
    }

    private void initData() {
        // The base bridge is registered on every start. The custom one is registered only when the
        // model names a custom API path.
        JSBridge.register("epoint_bridge", BridgeImpl.class);
        if (model == null) {
            model = new EJSModel();
        }
        if (!TextUtils.isEmpty(model.customAPIPath)) {
            JSBridge.register("custom_epoint_bridge", CustomBridgeImpl.class);
        }


        // The navigation bar is shown or hidden explicitly on both branches, so it does not keep
        // an earlier state.
        if (!model.showNavigation) {
            getNbBar().hide();
        } else {
            getNbBar().show();
        }
        if (!TextUtils.isEmpty(model.pageTitle)) {
            if (model.pageTitle.contains(",")) {
                getNbBar()
                        .addNBCustomView(
                                new ActionBarSeg(getActivity(), this, model.pageTitle.split(","), R.drawable.frm_nav_tab_bg, 0)
                                        .build());
            } else {
                getNbBar().setNBTitle(model.pageTitle);
            }
        }
        if (!model.showBackButton) {
            getNbBar().nbBack.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(model.nbRightText)) {
            getNbBar().nbRightText.setVisibility(View.VISIBLE);
            getNbBar().nbRightText.setText(model.nbRightText);
        }
        if (!TextUtils.isEmpty(model.nbRightImage)) {
            getNbBar().nbRight.setVisibility(View.VISIBLE);
            // nbRightImage is a drawable name, turned into a resource id by ResourceHelper.
            getNbBar().nbRight.setImageResource(ResourceHelper.getDrawableId(model.nbRightImage));
        }
        // searchBar was created in initView, which is why initData runs after it.
        if (!model.showSearchBar) {
            searchBar.hide();
        }


        // Starts the first load. This fires onPageStarted, which begins the timeout timer.
        wv.loadUrl(model.pageUrl);
    }

    private void initView() {
        // setLayout runs first so that the injected views used below exist.
        setLayout(R.layout.activity_base_web_loader);
        String color = ConfigStore.getString("FrmConfigKeys_EjsBgColor");
        // An empty color gives a transparent background. Any other value goes to Color.parseColor,
        // which throws IllegalArgumentException on a string it cannot parse.
        llContent.setBackgroundColor(TextUtils.isEmpty(color) ? Color.TRANSPARENT : Color.parseColor(color));
        // The WebView stays hidden until the first onPageFinished, so a half-rendered page is not
        // shown.
        wv.setVisibility(View.INVISIBLE);
        searchBar = new SearchBar(getRootView(), this);
        // Pull-to-refresh clears the search bar and passes the gesture to the page's registered
        // callback with code 2. The spinner keeps running until the page calls stopSwipeRefresh.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                searchBar.reset();
                Callback callback = callbacks.get(
                        "setSwipeRefreshEnable");
                // 下拉刷新
                if (callback != null) {
                    callback.apply(JSBridge.getJSONObject(
                            SwipeOnRefresh_CODE, "", null));
                }
            }
        });
        // Tapping the status icon after a failure or timeout hides the status and reloads the
        // model's start URL.
        getStatusItem().getIvStatus().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideStatus();
                wv.loadUrl(model.pageUrl);
            }
        });
        // Pull-to-refresh stays off until the page turns it on through the bridge and supplies the
        // callback.
        setSwipeRefreshEnable(false, null, "setSwipeRefreshEnable");
        // 设置WebView默认支持的设置
        setUpWebViewDefaults();
        photoSelector = new PhotoSelector();
        downLoadAction = new AttachDownloadManager(getActivity());
        // Every listener method posts its UI work through runOnUiThread. That moves it to the main
        // thread, and drops it once the fragment has no activity.
        DownloadManager.getInstance(getActivity()).setDownloadListener(
                new DownloadListener() {

                    @Override
                    public void onStart(long id, int total) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                showLoading();
                            }
                        });
                    }

                    @Override
                    public void onPercent(long id, int now, int total) {
                    }

                    @Override
                    public void onPause(long id) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }

                    @Override
                    public void onFinish(long id, String path) {
                        // Copied into a final local so the Runnable below can capture it.
                        final String threadPath = path;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                                File file = new File(threadPath);
                                // A finished download is opened only if the file is still on disk.
                                // Otherwise a "file does not exist" toast is shown.
                                if (file.exists()) {
                                    FileSizeFormatter.openFile(getActivity(), file);
                                } else {
                                    ToastHelper.showShort(
                                            getActivity(),
                                            "文件不存在");
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(long id, String why) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                    }

                });
    }

    /**
     * 下载在页面关闭后结束时，页面已不在，不再回调
     */
    private void runOnUiThread(Runnable runnable) {
        // getActivity returns null after the fragment is detached, so late download events are
        // silently dropped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    private void setStatusBarVisibility(boolean isVisible) {
        // FLAG_FULLSCREEN is always the mask. Passing 0 clears the flag and shows the status bar;
        // passing the flag sets it and hides the status bar.
        int flag = isVisible ? 0 : LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setFlags(flag,
                LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * These three fields are shared between whatever opens the action sheet and onItemClick.
     * whichTag 1 means the link menu (browser or download for downloadUrl); whichTag 0 means the
     * file chooser menu built from items.
     */
    private String downloadUrl;
    private int whichTag;
    private String[] items;

    /**
     * 文件上传
     */
    private ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Single-Uri upload callback from older WebView versions. The Uri[] callback above serves
     * onShowFileChooser.
     */
    private ValueCallback filePathCallback;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setUpWebViewDefaults() {
        WebSettings settings = wv.getSettings();
        // Appends a fixed token and the app's version name to the default user agent, so pages can
        // detect that they run inside this app.
        settings.setUserAgentString(settings.getUserAgentString() + " EpointEJS/" + DeviceUtil.getVersionName
                (getContext()));
        // Enable Javascript
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // Use WideViewport and Zoom out if there is no viewport defined
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setAppCachePath(getActivity().getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, compatibility mode lets an HTTPS page load some HTTP content.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(false);
        }
        wv.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (model.autoHideLoading) {
                    hideProgress();
                }
                // onPageFinished can fire more than once per load. Only the first call after a
                // start reveals the WebView and cancels the timeout.
                if (!isLoadFinish) {
                    if (wv != null) {
                        wv.setVisibility(View.VISIBLE);
                    }
                    isLoadFinish = true;
                    if (timer != null) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                    }
                }
            }

            @Override
            public void onPageStarted(final WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each start resets the finished flag, so the next onPageFinished counts again.
                isLoadFinish = false;
                // No progress indicator for the blank page, or while the pull-to-refresh spinner
                // is already showing.
                if (!emptyUrl.equals(url) && model.showLoadProgress && !swipeRefreshLayout.isRefreshing()) {
                    showProgress();
                }
                // Cancels a timeout left from an earlier start, so a timer from an abandoned load
                // cannot fire.
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                }
                timer = new Timer();
                // The task captures its own timer rather than the field, so it cancels itself even
                // after the field points to a newer timer.
                final Timer loadTimer = timer;
                final TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        loadTimer.cancel();
                        loadTimer.purge();
                        // TimerTask runs on the timer's thread, so the UI change is posted to the
                        // WebView's thread.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                hideProgress();
                                showNetStatus(R.drawable.icon_404, "页面加载超时");
                            }
                        });
                    }
                };
                // First run after loadUrlTimeout. The task cancels its own timer on that first
                // run, so the timeout status appears at most once per load.
                timer.schedule(task, loadUrlTimeout, 1);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A legacy load error ends the load through loadError, which shows the failure
                // status and stops the timer.
                loadError();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时取消加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView wb, String url) {
                if (url.startsWith("tel:")) {
                    String tel = url.substring(4);
                    CallHelper.dial(getActivity(),
                            tel);
                } else if (url.startsWith("sms:")) {
                    String phone = url.substring(4);
                    CallHelper.sendSms(getActivity(), phone,
                            "");
                } else if (url.startsWith("tbopen://")) {
                    // tbopen:// 链接不做处理
                } else if (isLoadFinish && url.startsWith("http") && !model.hrefEnable) {
                    downloadUrl = url;
                    whichTag = 1;
                    items = new String[]{"外部浏览器打开", "本地下载"};
                    showSelect();

                } else if (url.endsWith(".apk")) {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(url));
                    getActivity().startActivity(intent);
                } else {
                    wb.loadUrl(url);
                }
                return true;
            }
        });
        wv.setWebChromeClient(new WebChromeClient() {
            // These two openFileChooser methods are not overrides. Older WebView versions call
            // them by name; they store the single-Uri callback and share the chooser logic.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                filePathCallback = uploadMsg;
                dealOpenFileChooser(acceptType);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                filePathCallback = uploadMsg;
                dealOpenFileChooser(acceptType);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                // Location is granted only to the origin equal to MainAction.portUrl, and the
                // grant is not retained (the last argument is false).
                callback.invoke(origin, MainAction.portUrl.equals(origin), false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // prompt() messages carry bridge calls. JSBridge.callJava's return string confirms
                // the prompt, so the page receives it as prompt()'s return value, and returning
                // true suppresses the dialog.
                result.confirm(JSBridge
                        .callJava(EJSFragment.this, view, message));
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mFilePathCallback = filePathCallback;
                String[] acceptTypes = new String[]{};
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    acceptTypes = fileChooserParams.getAcceptTypes();
                }
                // Only the first accept type is used. An empty list passes "", which leads to the
                // camera/album choice.
                dealOpenFileChooser(acceptTypes.length > 0 ? acceptTypes[0] : "");
                return true;
            }
        });
    }

    private void dealOpenFileChooser(String acceptType) {
        // Marks the action sheet as a file chooser menu for onItemClick.
        whichTag = 0;
        items = TextUtils.isEmpty(acceptType) ? "image_camera".replace("image", "相册").replace("camera", "拍照").replace("file", "文件").split("_") : acceptType.equals("*/*") ? "image_camera_file".replace("image", "相册").replace("camera", "拍照").replace("file", "文件").split("_") : acceptType.split("/")[0].replace("image", "相册").replace("camera", "拍照").replace("file", "文件").split("_");
        if (items.length == 1) {
            if ("拍照".equals(items[0])) {
                photoSelector.openCamera(EJSFragment.this, CAMERA_REQUEST_CODE);
            } else if ("相册".equals(items[0])) {
                photoSelector.openAlbum(EJSFragment.this, IMAGE_REQUEST_CODE);
            } else if (!TextUtils.isEmpty(items[0])) {
                FileChooseActivity.startForResult(EJSFragment.this, FILE_REQUEST_CODE, ThemeManager.getCurrentTheme().colorValue, ThemeManager.getCurrentTheme().textColor);
            } else {
                showSelect();
            }
        } else {
            showSelect();
        }
    }

    static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(
                    android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }

    }

    private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }

        getActivity().setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        FrameLayout.LayoutParams layoutParameters = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        FrameLayout decor = (FrameLayout) getActivity().getWindow()
                .getDecorView();
        fullscreenContainer = new FullscreenHolder(getActivity());
        fullscreenContainer.addView(view, layoutParameters);
        decor.addView(fullscreenContainer, layoutParameters);
        customView = view;
        setStatusBarVisibility(false);
        customViewCallback = callback;
    }

    /**
     * Does nothing when no custom view is shown. model.orientation "1" restores portrait, "0"
     * landscape, and anything else leaves orientation unspecified.
     */
    public void hideCustomView() {
        if (customView == null) {
            return;
        }
        if ("1".equals(model.orientation)) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("0".equals(model.orientation)) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        setStatusBarVisibility(true);
        FrameLayout decor = (FrameLayout) getActivity().getWindow()
                .getDecorView();
        decor.removeView(fullscreenContainer);
        fullscreenContainer = null;
        customView = null;
        // Tells the WebView its custom view is gone, but only after the container is removed and
        // the fields are cleared.
        customViewCallback.onCustomViewHidden();
        wv.setVisibility(View.VISIBLE);
    }


    @Override
    public void onResume() {
        super.onResume();
        // When resume refresh is on, a registered "setResumeCallback" gets code 3 and the page
        // decides what to do. Without it, the page simply reloads.
        if (isResumeRefreshPage) {
            Callback callback = callbacks.get(
                    "setResumeCallback");
            if (callback != null) {
                // 页面恢复时回调
                callback.apply(JSBridge.getJSONObject(
                        ResumeOnRefresh_CODE, "", null));
            } else {
                // 刷新页面
                wv.reload();
            }
        } else {
            // After returning from photo selection, the selected paths go to the page once, for
            // example {"path":["a.jpg","b.jpg"]}. The finally block removes the callback even if
            // building the JSON fails.
            if (callbacks.get("selectPics") != null) {
                Callback callback = callbacks.get("selectPics");
                try {
                    JSONObject object = new JSONObject();
                    JSONArray pathArray = new JSONArray();
                    for (ImageItem item : SelectPhotosManager.selectedImages) {
                        pathArray.put(item.imagePath);
                    }
                    object.putOpt("path", pathArray);
                    callback.apply(JSBridge.getJSONObject(ActivityResult_CODE, "", object));
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    callbacks.remove("selectPics");
                }
            }
        }
    }

    public void stopSwipeRefresh() {
        // Ends the spinner that onRefresh left running. The page calls this after it refreshes.
        swipeRefreshLayout.setRefreshing(false);
    }

    public void setEjsCallback(Callback callback, String key) {
        // A second callback under the same key replaces the first.
        callbacks.put(key, callback);
    }

    public void setSwipeRefreshEnable(boolean isEnable, Callback callback, String key) {
        // Disabling also removes the key's callback, so a later pull cannot reach a stale page
        // handler.
        this.swipeRefreshLayout.setEnabled(isEnable);
        if (isEnable) {
            setEjsCallback(callback, key);
        } else {
            callbacks.remove(key);
        }
    }

    public void setIsResumeRefreshPage(boolean isResumeRefreshPage) {
        this.isResumeRefreshPage = isResumeRefreshPage;
    }

    public void setIntentRequestCode(int requestCode, Callback callback, String key) {
        // The next activity started with this code reports its result to the "openLocal" or
        // "openPage" callback.
        this.INTENT_REQUEST_CODE = requestCode;
        setEjsCallback(callback, key);
    }

    @Override
    public void onActivityResult(int requestCode, int returnCode, Intent data) {
        // Every result is also passed to the host activity as its own result, before any branch
        // runs.
        getActivity().setResult(returnCode, data);
        // The fixed codes are checked first. If INTENT_REQUEST_CODE is set equal to one of them,
        // the earlier branch wins. The "openScan" callback is read, not removed, so it stays
        // registered for later scans.
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            Callback callback = callbacks.get("openScan");
            if (callback != null) {
                if (returnCode == Activity.RESULT_OK) {
                    IntentResult result = IntentIntegrator.parseActivityResult(
                            requestCode, returnCode, data);
                    try {
                        String content = result.getContents();
                        JSONObject object = new JSONObject();
                        object.put("content", content);
                        callback.apply(JSBridge.getJSONObject(
                                ActivityResult_CODE, "", object));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.apply(JSBridge.getFailJSONObject(
                            "取消扫描"));
                }
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            if (returnCode == Activity.RESULT_OK) {
                // Camera, album and file results all go through file2Uri. Cancelling sends null,
                // so the page's pending chooser finishes instead of waiting forever.
                filePathCallback(file2Uri(photoSelector.getCameraImagePath()));
            } else {
                filePathCallback(null);
            }
        } else if (requestCode == IMAGE_REQUEST_CODE) {
            if (returnCode == Activity.RESULT_OK) {
                filePathCallback(file2Uri(photoSelector.getAlbumImagePath(getActivity(), data)));
            } else {
                filePathCallback(null);
            }
        } else if (requestCode == FILE_REQUEST_CODE) {
            if (returnCode == Activity.RESULT_OK) {
                filePathCallback(file2Uri(data.getStringExtra("path")));
            } else {
                filePathCallback(null);
            }
        } else if (requestCode == INTENT_REQUEST_CODE) {
            // Removing the callback means each launched page reports only once, and "openLocal" is
            // tried before "openPage".
            Callback callback = callbacks.remove("openLocal");
            if (callback == null) {
                callback = callbacks.remove("openPage");
            }
            if (callback != null) {
                try {
                    // With no result Intent, resultData stays "" and resultCode still carries the
                    // return code.
                    String resultData = "";
                    if (data != null) {
                        resultData = data.getStringExtra("resultData");
                    }
                    JSONObject object = new JSONObject();
                    object.put("resultCode", returnCode);
                    object.put("resultData", resultData);

                    callback.apply(JSBridge.getJSONObject(
                            ActivityResult_CODE, "", object));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Feeds whichever upload callback is waiting and then clears it. A WebView callback must
     * receive exactly one value before the page can open another chooser. The single-Uri form gets
     * the first element, or null.
     */
    private void filePathCallback(Uri[] uris) {
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(uris);
            mFilePathCallback = null;
        }
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uris == null ? null : uris[0]);
            filePathCallback = null;
        }
    }

    /**
     * Returns null for an empty path, a missing file, or a file over 8*1024*1024 = 8388608 bytes.
     * The last two cases show a toast first.
     */
    private Uri[] file2Uri(String path) {
        Uri[] uris = null;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 8 * 1024 * 1024) {
                    ToastHelper.showShort(getContext(), "请选择小于8M的文件");
                } else {
                    uris = new Uri[]{Uri.fromFile(file)};
                }
            } else {
                ToastHelper.showShort(getActivity(), "您选择的文件不存在");
            }
        }
        return uris;
    }

    private void showSelect() {
        // With no items, or an empty first item, the menu falls back to camera and album.
        if (items == null || TextUtils.isEmpty(items[0])) {
            items = new String[]{"拍照", "相册"};
        }
        final ActionSheetDialog menuView = new ActionSheetDialog(
                getActivity());
        menuView.setCancelButtonTitle("取消");
        menuView.addSheetItems(items);
        menuView.setItemClickListener(EJSFragment.this);
        menuView.setCancelableOnTouchOutside(true);
        menuView.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only a cancelled dismissal answers the upload with null. Item picks are answered
                // later through onActivityResult. For the link menu this call has no effect,
                // because no upload callback is pending.
                if (menuView.isCancelled()) {
                    filePathCallback(null);
                }
            }
        });
        menuView.showMenu();
    }

    @Override
    public void onItemClick(int position) {
        // whichTag 1: position 0 opens downloadUrl in an external app through a VIEW intent,
        // position 1 downloads it. whichTag 0 matches the chosen label, not the position, because
        // the item order depends on the accept type.
        if (items != null) {
            switch (whichTag) {
                case 1:
                    if (position == 0) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(downloadUrl));
                        getActivity().startActivity(intent);
                    } else if (position == 1) {
                        downLoadAction.downloadFileQuietly(downloadUrl, "", "", true);
                    }
                    break;
                case 0:
                    String item = items[position];
                    if ("相册".equals(item)) {
                        photoSelector.openAlbum(EJSFragment.this, IMAGE_REQUEST_CODE);
                    } else if ("拍照".equals(item)) {
                        photoSelector.openCamera(EJSFragment.this, CAMERA_REQUEST_CODE);
                    } else if ("文件".equals(item)) {
                        FileChooseActivity.startForResult(EJSFragment.this, FILE_REQUEST_CODE, ThemeManager.getCurrentTheme().colorValue, ThemeManager.getCurrentTheme().textColor);
                    }
                    break;
            }
        }
    }

    public void loadError() {
        // Setting the flag stops a later onPageFinished from showing the WebView over the failure
        // status. Cancelling the timer keeps the timeout message from replacing this one.
        isLoadFinish = true;
        hideProgress();
        showNetStatus(R.drawable.icon_404, "页面加载失败");
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    @Override
    public void onNBBack() {
        super.onNBBack();
        // When the model asks for back events and the page content is visible, the page's
        // onClickBackEJS handles Back and the activity stays open.
        if (model.isListenerNBBack && getBaseContent().getVisibility() == View.VISIBLE) {
            wv.loadUrl("javascript:onClickBackEJS()");
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onNBRight() {
        super.onNBRight();
        wv.loadUrl("javascript:onClickNBRightEJS()");
    }

    @Override
    public void search(String keyWord) {
        // Backslashes are escaped before quotes, so the backslashes added for quotes are not
        // doubled. For example, it's becomes it\'s inside the single-quoted JavaScript string.
        keyWord = keyWord.replace("\\", "\\\\").replace("'", "\\'");
        wv.loadUrl("javascript:onSearchEJS('" + keyWord + "')");
    }

    @Override
    public void segAction(int selectedIndex) {
        // The segment index is passed to the page as a quoted string, not a number.
        wv.loadUrl("javascript:onChangeSegEJS('" + selectedIndex + "')");
    }

    public SearchBar getSearchBar() {
        return searchBar;
    }

    @Override
    public void onDestroyView() {
        if (wv != null) {
            // Loading the blank page stops the current page before the view goes away. Selected
            // photos and all page callbacks are then cleared, so nothing is delivered to a page
            // that no longer exists.
            wv.loadUrl(emptyUrl);
        }
        super.onDestroyView();
        SelectPhotosManager.clearSelected();
        callbacks.clear();
    }
}
