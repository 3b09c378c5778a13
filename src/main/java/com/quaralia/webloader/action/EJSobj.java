/*
 * Exposes native actions to pages loaded in a WebView as JavaScript-callable methods, all acting
 * on the one fragment and WebView passed to the constructor. Most methods wrap their work in a
 * Runnable posted to a Handler created at construction, so the view, navigation and activity
 * changes run on that Handler's thread rather than the JavaScript bridge thread; setResumeReload,
 * showProgress and hideProgress call the fragment directly instead. The page-opening methods build
 * an Intent from a URL or class name plus a JSON options string and start it, optionally for a
 * result.
 */
package com.quaralia.webloader.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.actys.MOABaseFragment;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.view.EJSFragment;

import java.util.Iterator;

import org.json.JSONObject;

@Deprecated
public class EJSobj {
	/**
	 * The no-argument Handler binds to the Looper of the constructing thread, so this object must
	 * be built on a thread that has one (normally the UI thread) for the posted Runnables to run
	 * there.
	 */
	public EJSobj(MOABaseFragment fragment, WebView wv) {
		this.fragment = fragment;
		mHandler = new Handler();
		this.wv = wv;
	}

	private Handler mHandler;

	private MOABaseFragment fragment;

	/**
	 * 设置导航条标题
	 * 
	 * @param title
	 *            标题名称
	 */
	@JavascriptInterface
	public void setNaigationTitle(final String title) {

		// Posted because the bridge calls this off the thread that owns the navigation bar views.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				fragment.getNbBar().setNBTitle(title);
			}
		});
	}

	/**
	 * 设置当前Activity从后台返回到前台时刷新WebView
	 */
	@JavascriptInterface
	public void setResumeReload() {
		((EJSFragment) fragment).setIsResumeRefreshPage(true);
	}

	/**
	 * 隐藏导航条返回按钮
	 */
	@JavascriptInterface
	public void hideNavigationBackButton() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				fragment.getNbBar().nbBack.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 获取配置文件配置信息
	 * 
	 * @param key
	 *            配置文件键值
	 */
	@JavascriptInterface
	public String getConfigValue(String key) {
		// Returns ConfigStore's value for the key straight to the page.
		return ConfigStore.getValue(key);
	}

	/**
	 * 获取标识
	 * 
	 */
	@JavascriptInterface
	public String getToken() {
		return MOAUtil.getValidateData();
	}

	/**
	 * 刷新当前页面
	 */
	@JavascriptInterface
	public void reloadPage() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				wv.reload();
			}
		});
	}

	/**
	 * 关闭当前Activity
	 */
	@JavascriptInterface
	public void close() {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// Finishes the hosting activity without setting a result.
				fragment.getActivity().finish();
			}
		});
	}

	/**
	 * Sets RESULT_OK with the string under the same "resultData" key that
	 * WebloaderAction.RESULT_DATA names, so the caller can read it in onActivityResult.
	 */
	@JavascriptInterface
	public void close(final String resultData) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				intent.putExtra("resultData", resultData);
				fragment.getActivity().setResult(Activity.RESULT_OK, intent);
				fragment.getActivity().finish();
			}
		});

	}

	/**
	 * Runs on the calling thread, unlike the posted methods; the same holds for hideProgress.
	 */
	@JavascriptInterface
	public void showProgress() {
		fragment.showProgress();
	}

	@JavascriptInterface
	public void hideProgress() {
		fragment.hideProgress();
	}

	/**
	 * Opens the URL in a new BaseWebLoader; e.g. options
	 * {"showNavigation":false,"finishAfterOpen":true} add both as boolean extras and then finish
	 * the current activity after starting the new one.
	 */
	@JavascriptInterface
	public void intent(final String url, final String title, final String options) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(fragment.getActivity(), BaseWebLoader.class);
				intent.putExtra(WebloaderAction.PAGE_URL, url);
				intent.putExtra(WebloaderAction.PAGE_TITLE, title);

				// Stays false when options is empty or the JSON cannot be parsed, so the current
				// page remains open.
				Boolean isFinishAfterIntent = false;
				if (!TextUtils.isEmpty(options)) {
					try {
						JSONObject object = new JSONObject(options);
						Iterator<String> it = object.keys();
						while (it.hasNext()) {
							String key = it.next();
							Object value = object.get(key);
							// Only Boolean, String, Integer and Double values become extras; a
							// nested object, an array or a number too large for an int is skipped.
							if (value instanceof Boolean) {
								intent.putExtra(key, (Boolean) value);
							}
							else if (value instanceof String) {
								intent.putExtra(key, value.toString());
							}
							else if (value instanceof Integer) {
								intent.putExtra(key, (Integer) value);
							}
							else if (value instanceof Double) {
								intent.putExtra(key, (Double) value);
							}

							// Read with getBoolean, which also accepts the strings "true" and
							// "false"; any other value throws, and the catch below then ends the
							// loop, dropping the keys not yet copied.
							if (key.equals("finishAfterOpen")) {
								isFinishAfterIntent = object.getBoolean("finishAfterOpen");
							}
						}
					}
					catch (Exception e) {
						// A parse failure is only logged; the activity still starts with whatever
						// extras were copied so far.
						e.printStackTrace();
					}
				}

				fragment.getActivity().startActivity(intent);

				if (isFinishAfterIntent) {
					fragment.getActivity().finish();
				}
			}
		});
	}

	/**
	 * Same as the three-argument form, but the new page is started for a result under the given
	 * request code.
	 */
	@JavascriptInterface
	public void intent(final String url, final String title, final String options, final int requestCode) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				Intent intent = new Intent(fragment.getActivity(), BaseWebLoader.class);
				intent.putExtra(WebloaderAction.PAGE_URL, url);
				intent.putExtra(WebloaderAction.PAGE_TITLE, title);

				Boolean isFinishAfterIntent = false;
				if (!TextUtils.isEmpty(options)) {
					try {
						JSONObject object = new JSONObject(options);
						Iterator<String> it = object.keys();
						while (it.hasNext()) {
							String key = it.next();
							Object value = object.get(key);
							if (value instanceof Boolean) {
								intent.putExtra(key, (Boolean) value);
							}
							else if (value instanceof String) {
								intent.putExtra(key, value.toString());
							}
							else if (value instanceof Integer) {
								intent.putExtra(key, (Integer) value);
							}
							else if (value instanceof Double) {
								intent.putExtra(key, (Double) value);
							}

							if (key.equals("finishAfterOpen")) {
								isFinishAfterIntent = object.getBoolean("finishAfterOpen");
							}
						}
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}

				fragment.getActivity().startActivityForResult(intent, requestCode);

				if (isFinishAfterIntent) {
					fragment.getActivity().finish();
				}
			}
		});
	}

	/**
	 * Opens an activity by fully qualified class name; every option value is converted with
	 * toString, so numbers and booleans arrive as string extras, e.g. {"id":5} gives the extra
	 * "id" = "5".
	 */
	@JavascriptInterface
	public void intentLocal(final String activityName, final String options) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				try {
					@SuppressWarnings("rawtypes")
					Class activity = Class.forName(activityName);
					Intent intent = new Intent(fragment.getActivity(), activity);
					if (!TextUtils.isEmpty(options)) {
						JSONObject object = new JSONObject(options);
						Iterator<String> it = object.keys();
						while (it.hasNext()) {
							String key = it.next();
							// Stringifies every value, unlike intent, which keeps Boolean, Integer
							// and Double types.
							intent.putExtra(key, object.get(key).toString());
						}
					}

					fragment.getActivity().startActivity(intent);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					// An unknown class name or bad JSON ends here, and the message is shown by
					// posting a further toast, which runs after this Runnable finishes.
					toast(ex.getMessage());
				}

			}
		});

	}

	@JavascriptInterface
	public void intentLocal(final String activityName, final String options, final int requestCode) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {

				try {
					@SuppressWarnings("rawtypes")
					Class activity = Class.forName(activityName);
					Intent intent = new Intent(fragment.getActivity(), activity);
					if (!TextUtils.isEmpty(options)) {
						JSONObject object = new JSONObject(options);
						Iterator<String> it = object.keys();
						while (it.hasNext()) {
							String key = it.next();
							intent.putExtra(key, object.get(key).toString());
						}
					}

					fragment.getActivity().startActivityForResult(intent, requestCode);
				}
				catch (Exception ex) {
					ex.printStackTrace();
					toast(ex.getMessage());
				}

			}
		});

	}

	/**
	 * Shows a short toast through ToastHelper on the Handler's thread, so it can be called from
	 * the bridge or from native code.
	 */
	@JavascriptInterface
	public void toast(final String msg) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				ToastHelper.showShort(fragment.getActivity(),msg);
			}
		});

	}

	/**
	 * The WebView that reloadPage reloads; fixed at construction.
	 */
	private WebView wv;

}
