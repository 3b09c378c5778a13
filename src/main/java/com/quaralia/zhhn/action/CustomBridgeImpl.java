/*
 * Bridge handlers that page script invokes, each a static method taking the hosting fragment, its
 * WebView, the call's JSON arguments and a Callback for the reply. Most handlers move their work
 * onto the WebView's thread with post, while getLocation runs on its own thread. Network calls go
 * through PostRequestTask, whose listener turns the result into a success or failure object. Login
 * and logout share state through ConfigUtil: login stores the SSO URL and both tokens, and logout
 * reads the access token and removes both tokens.
 */
package com.quaralia.zhhn.action;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.quaralia.frame.core.config.prefs.ConfigUtil;
import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.util.MessageUtil;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.webloader.action.WebloaderAction;
import com.quaralia.webloader.jsbridge.Callback;
import com.quaralia.webloader.jsbridge.IBridge;
import com.quaralia.webloader.jsbridge.JSBridge;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.zhhn.task.PostRequestTask;
import com.quaralia.zhhn.view.ZhhnWebLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomBridgeImpl implements IBridge {
	/**
	 * Reads "themeId" with optString, so a missing key saves an empty string. The save and the
	 * success reply both happen inside the posted runnable.
	 */
	public static void setTheme(final EJSFragment ejsFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
		String themeId = jsonObject.optString("themeId");
		webView.post(new Runnable() {
			@Override
			public void run() {
				ThemeManager.saveThemeId(themeId);
				callback.apply(JSBridge.getSuccessJSONObject());
			}
		});
	}

	/**
	 * Copies only non-empty fields into the ShareParams, since optString yields "" for absent
	 * keys. It then picks the ShareSDK platform by the exact "platform" string.
	 */
	public static void showShare(final EJSFragment webLoader, WebView webView, JSONObject jsonObject, final Callback callback) {
		String platform = jsonObject.optString("platform");
		final String title = jsonObject.optString("title");
		final String titleUrl = jsonObject.optString("titleUrl");
		final String text = jsonObject.optString("text");
		final String imageUrl = jsonObject.optString("imageUrl");
		final String url = jsonObject.optString("url");

		webView.post(new Runnable() {
			@Override
			public void run() {
				Platform.ShareParams shareParams = new Platform.ShareParams();
				Platform platFormShare = null;
				if (!"".equals(text))
					shareParams.setText(text);  //分享文本
				if (!"".equals(title))
					shareParams.setTitle(title);  //分享标题
				if (!"".equals(titleUrl))
					shareParams.setTitleUrl(titleUrl); // 标题的超链接
				if (!"".equals(url))
					shareParams.setUrl(url);
				if (!"".equals(imageUrl))
					shareParams.setImageUrl(imageUrl);

				// Names match case-sensitively. "Wechat" and "WechatMoments" also set the webpage
				// share type. Any other name replies failure and leaves platFormShare null, so no
				// share is attempted.
				if (platform.equals("SinaWeibo")) {
					platFormShare = ShareSDK.getPlatform(SinaWeibo.NAME);
				} else if (platform.equals("Wechat")) {
					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					platFormShare = ShareSDK.getPlatform(Wechat.NAME);
				} else if (platform.equals("WechatMoments")) {
					shareParams.setShareType(Platform.SHARE_WEBPAGE);
					platFormShare = ShareSDK.getPlatform(WechatMoments.NAME);
				} else if (platform.equals("QQ")) {
					platFormShare = ShareSDK.getPlatform(QQ.NAME);
				} else {
					callback.apply(JSBridge.getFailJSONObject("\u672a\u627e\u5230\u6307\u5b9a\u5206\u4eab\u5e73\u53f0"));
				}
				if (platFormShare != null) {
					// Each outcome is reported twice, as a toast in the fragment's activity and as
					// the callback reply: cancel and error as failures, completion as success.
					platFormShare.setPlatformActionListener(new PlatformActionListener() {
						@Override
						public void onCancel(Platform platform, int action) {
							MessageUtil.showMessage(webLoader.getActivity(), "\u5206\u4eab\u53d6\u6d88");
							callback.apply(JSBridge.getFailJSONObject("\u5206\u4eab\u53d6\u6d88"));
						}

						@Override
						public void onComplete(Platform platform, int action, HashMap<String, Object> map) {
							MessageUtil.showMessage(webLoader.getActivity(), "\u5206\u4eab\u6210\u529f");
							callback.apply(JSBridge.getSuccessJSONObject());
						}

						@Override
						public void onError(Platform platform, int action, Throwable throwable) {
							MessageUtil.showMessage(webLoader.getActivity(), "\u5206\u4eab\u5931\u8d25");
							callback.apply(JSBridge.getFailJSONObject("\u5206\u4eab\u5931\u8d25"));
						}
					});
					platFormShare.share(shareParams); // 执行图文分享
				}
			}
		});
	}

	/**
	 * Opens a new page described by the JSON string in "data". finishAfterOpen is true only for
	 * the string "1". Empty data, malformed JSON and a non-numeric requestCode reply failure with
	 * a message; a successful open sends no reply from this method.
	 */
	public static void openCustomNbPage(final EJSFragment webLoader, WebView webView, JSONObject jsonObject, final Callback callback) {
		final boolean finishAfterOpen = "1".equals(jsonObject.optString("finishAfterOpen"));
		final String requestCode = jsonObject.optString("requestCode");
		final String jsonStr = jsonObject.optString("data");
		webView.post(new Runnable() {
			@Override
			public void run() {
				String errMsg = "";
				boolean param_right = true;
				Intent intent = new Intent();
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						// nextValue accepts any JSON value, but only an object sets ZhhnWebLoader
						// as the target and has its keys turned into intent extras. Malformed text
						// throws JSONException and is reported as a data error.
						Object object = new org.json.JSONTokener(jsonStr).nextValue();
						if (object instanceof JSONObject) {
							intent.setClass(webLoader.getActivity(), ZhhnWebLoader.class);
							WebloaderAction.putIntentExtra(new JSONObject(jsonStr), intent);
						}

						// With no requestCode the page starts without a result. Otherwise a value
						// such as "3" becomes request code 3, and the callback is handed to the
						// fragment with that code and the name "openPage" before the activity
						// starts.
						if (TextUtils.isEmpty(requestCode)) {
							webLoader.startActivity(intent);
						} else {
							int r = Integer.parseInt(requestCode);
							webLoader.setIntentRequestCode(r, callback, "openPage");
							webLoader.startActivityForResult(intent, r);
						}

						// Runs only after the new activity is started. If parsing threw, this
						// point is never reached, so nothing is started or finished.
						if (finishAfterOpen) {
							webLoader.getActivity().finish();
						}
					} catch (NumberFormatException e) {
						e.printStackTrace();
						param_right = false;
						errMsg = "requestCode参数解析错误";
					} catch (JSONException e) {
						e.printStackTrace();
						param_right = false;
						errMsg = "data参数解析错误";
					}
				} else {
					param_right = false;
					errMsg = "data参数不能为空";
				}
				if (!param_right) {
					callback.apply(JSBridge.getFailJSONObject(errMsg));
				}
			}
		});
	}

	/**
	 * 获取当前位置，可选返回详细地址信息
	 */
	public static void getLocation(final EJSFragment webLoader, final WebView webView,
								   JSONObject jsonObject, final Callback callback) {
		// The default "0" keeps detail off unless the caller passes exactly "1".
		final boolean isShowDetail = "1".equals(jsonObject.optString("isShowDetail", "0"));//判断是否显示位置详细信息
		// Runs on a new thread, so the blocking HTTP call below stays off the UI thread. The
		// callback is therefore applied from this thread too.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String provider = null;
				LocationManager lm = (LocationManager) webLoader.getContext().getSystemService(Context.LOCATION_SERVICE);
				// Only enabled providers are listed. The network provider is preferred over GPS;
				// if neither is enabled the reply is a failure and provider stays null.
				List<String> providers = lm.getProviders(true);
				if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
					provider = LocationManager.NETWORK_PROVIDER;
				} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
					provider = LocationManager.GPS_PROVIDER;
				} else {
					callback.apply(JSBridge.getFailJSONObject("GPS未打开"));
				}
				if (provider != null) {
					// Uses the last cached fix rather than requesting a new one, so with no
					// earlier fix from this provider the reply is a failure.
					Location location = lm.getLastKnownLocation(provider);
					if (location == null) {
						callback.apply(JSBridge.getFailJSONObject("位置信息获取失败"));
						return;
					}
					try {
						JSONObject result = new JSONObject();
						result.put("latitude", location.getLatitude());
						result.put("longitude", location.getLongitude());

						// Latitude and longitude are joined as "lat,lon", e.g. 34.75 and 113.62
						// give location=34.75,113.62. A null response or a status other than 0
						// still replies success, just without "detail". Unparsable text fails
						// through the JSONException branch.
						if (isShowDetail) {
							String latlon = location.getLatitude() + "," + location.getLongitude();
							String res = HttpUtil.get("http://" + MainAction.ip + "/geocoder/v2/?location=" + latlon + "&output=json&pois=1&ak=" + MainAction.ak);
							if (res != null) {
								JSONObject jsonResult = new JSONObject(res);
								int status = jsonResult.getInt("status");
								if (status == 0) {
									JSONObject detail = jsonResult.getJSONObject("result").getJSONObject("addressComponent");
									result.put("detail", detail);
								}
							}
						}
						callback.apply(JSBridge.getSuccessJSONObject(result));
					} catch (JSONException e) {
						e.printStackTrace();
						callback.apply(JSBridge.getFailJSONObject("位置信息获取失败"));
					}
				}
			}
		}).start();
	}

	/**
	 * 注销登录，并清除本地保存的token
	 */
	public static void logout(final EJSFragment ejsFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
		final String url = jsonObject.optString("url");
		webView.post(new Runnable() {
			@Override
			public void run() {

				// An empty or missing stored access token replies failure and sends no request.
				final String access_token = ConfigUtil.getConfigValue(MainAction.access_token);
				if (TextUtils.isEmpty(access_token)) {
					callback.apply(JSBridge.getFailJSONObject("未获取到access_token"));
				} else {
					//请求参数
					Map<String, String> params = new HashMap<String, String>();
					params.put("access_token", access_token);

					// The logout POST is started with no listener. Both tokens are removed and
					// success is replied at once, so the local logout holds whatever the server
					// answers.
					PostRequestTask task = new PostRequestTask();
					task.params = params;
					task.url = url;
					task.start();

					ConfigUtil.removeConfigValue(MainAction.access_token);
					ConfigUtil.removeConfigValue(MainAction.refresh_token);

					callback.apply(JSBridge.getSuccessJSONObject());
				}
			}
		});
	}

	/**
	 * 登录，成功后保存access_token和refresh_token
	 */
	public static void login(final EJSFragment ejsFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
		final String url = jsonObject.optString("url");
		// Saved on the calling thread before the runnable is posted, so the SSO URL is stored even
		// if parameter parsing later fails.
		ConfigUtil.setConfigValue(MainAction.sso_url, url);

		webView.post(new Runnable() {
			@Override
			public void run() {
				Map<String, String> mapParams = new HashMap<>();
				try {
					// Copies every key of "params" into the form fields. A missing or non-object
					// "params" throws JSONException, which replies a parse error and sends no
					// request.
					JSONObject jsonParams = jsonObject.getJSONObject("params");
					Iterator iterator = jsonParams.keys();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = jsonParams.getString(key);
						mapParams.put(key, value);
					}


					PostRequestTask task = new PostRequestTask();
					task.params = mapParams;
					task.url = url;
					task.listener = new BackgroundTask.ResultListener() {
						@Override
						public void refresh(Object result) {
							// Null means PostRequestTask got a non-200 status or failed to read
							// the body. Any text containing "error_description" is passed back as
							// a failure with the raw text.
							if (null == result) {
								callback.apply(JSBridge.getFailJSONObject("\u63a5\u53e3\u8c03\u7528\u5931\u8d25"));
							} else {
								try {
									String strResult = (String) result;
									if(strResult.contains("error_description")){
										callback.apply(JSBridge.getFailJSONObject(strResult));
									} else {
										// Non-JSON text, including the "err: ..." string
										// PostRequestTask returns on an I/O error, reaches the
										// catch and replies failure with no message. Missing
										// tokens are stored as empty strings.
										JSONObject loginResult = new JSONObject(strResult);
										String access_token = loginResult.optString("access_token");
										String refresh_token = loginResult.optString("refresh_token");

										ConfigUtil.setConfigValue(MainAction.access_token, access_token);
										ConfigUtil.setConfigValue(MainAction.refresh_token, refresh_token);
										callback.apply(JSBridge.getSuccessJSONObject(loginResult));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									callback.apply(JSBridge.getFailJSONObject());
								}


							}
						}
					};
					task.start();

				} catch (JSONException e) {
					e.printStackTrace();
					callback.apply(JSBridge.getFailJSONObject("参数解析错误"));
				}
			}
		});
	}

	/**
	 * 以POST方式请求接口并返回结果
	 */
	public static void requestTask(final EJSFragment ejsFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
		final String url = jsonObject.optString("url");
		webView.post(new Runnable() {
			@Override
			public void run() {
				Map<String, String> mapParams = new HashMap<>();
				try {
					// Unlike login, a parse failure here is only logged. The POST still goes out
					// with whatever entries were copied, possibly none beyond the client
					// credentials PostRequestTask adds.
					JSONObject jsonParams = jsonObject.getJSONObject("params");
					Iterator iterator = jsonParams.keys();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = jsonParams.getString(key);
						mapParams.put(key, value);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


				PostRequestTask task = new PostRequestTask();
				task.params = mapParams;
				task.url = url;
				task.listener = new BackgroundTask.ResultListener() {
					@Override
					public void refresh(Object result) {
						// Success wraps the body parsed as a JSON object. A non-JSON body, such as
						// the "err: ..." text from an I/O error, replies failure instead.
						if (null == result) {
							callback.apply(JSBridge.getFailJSONObject("\u63a5\u53e3\u8c03\u7528\u5931\u8d25"));
						} else {
							try {
								JSONObject requestResult = new JSONObject((String) result);
								callback.apply(JSBridge.getSuccessJSONObject(requestResult));
							} catch (JSONException e) {
								e.printStackTrace();
								callback.apply(JSBridge.getFailJSONObject("\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u5f02\u5e38"));
							}
						}
					}
				};
				task.start();
			}
		});
	}

	/**
	 * 请求获取验证码
	 */
	public static void getVerificationCode(final EJSFragment ejsFragment, WebView webView, JSONObject jsonObject, final Callback callback) {
		// Follows the same flow as requestTask. "params" is copied with parse errors only logged,
		// and the reply is the parsed object, or failure for null or non-JSON text.
		final String url = jsonObject.optString("url");
		webView.post(new Runnable() {
			@Override
			public void run() {
				Map<String, String> mapParams = new HashMap<>();
				try {
					JSONObject jsonParams = jsonObject.getJSONObject("params");
					Iterator iterator = jsonParams.keys();
					while (iterator.hasNext()) {
						String key = (String) iterator.next();
						String value = jsonParams.getString(key);
						mapParams.put(key, value);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				PostRequestTask task = new PostRequestTask();
				task.params = mapParams;
				task.url = url;
				task.listener = new BackgroundTask.ResultListener() {
					@Override
					public void refresh(Object result) {
						if (null == result) {
							callback.apply(JSBridge.getFailJSONObject("\u63a5\u53e3\u8c03\u7528\u5931\u8d25"));
						} else {
							try {
								JSONObject resultJson = new JSONObject((String) result);
								callback.apply(JSBridge.getSuccessJSONObject(resultJson));
							} catch (JSONException e) {
								e.printStackTrace();
								callback.apply(JSBridge.getFailJSONObject("\u63a5\u53e3\u8fd4\u56de\u6570\u636e\u5f02\u5e38"));
							}
						}
					}
				};
				task.start();
			}
		});
	}
}
