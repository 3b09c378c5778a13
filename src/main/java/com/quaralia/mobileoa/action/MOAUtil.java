/*
 * Shared helpers for the office app: login state and logout, JSON POST calls to the business
 * interface, and checking the ReturnInfo and BusinessInfo sections of responses. It also fills
 * paged lists and builds interface, photo and icon URLs. The login flag, token and addresses are
 * read from ConfigStore. requestJson returns a JsonObject or null, which callers pass to
 * checkResponse and then to refreshList or their own parsing.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.controls.ListFootLoadView;
import com.quaralia.frame.core.controls.ToastHelper;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.swipemenulistview.SwipeMenuListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 移动办公与服务端交互的工具
 */
public class MOAUtil {

	/**
	 * 是否已登录
	 */
	public static boolean isLoggedIn() {
		// Only the stored value "1" counts; logout writes "0".
		return "1".equals(ConfigStore.getValue("MOA_KEY_ISLogin"));
	}

	/**
	 * 注销：清除登录状态，停止消息推送，回到登录页
	 */
	public static void logout(Activity activity) {
		// The flag is cleared before the push service stops and the login page opens, so any later
		// isLoggedIn check already sees logged out.
		ConfigStore.setValue("MOA_KEY_ISLogin", "0");
		FrmMqttService.stopMqttService(activity);
		Intent intent = new Intent(activity, MOALoginActivity.class);
		// NEW_TASK with CLEAR_TASK removes every activity in the task, so Back cannot return to
		// signed-in screens; finish then closes the current one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 请求业务接口的方法，返回服务端的JsonObject；网络失败时返回null
	 */
	public static Object requestJson(JsonObject params, String method) {
		// getInterfaceUrl("") gives the address without a trailing slash, and requestJsonFromUrl
		// adds "/" before the method.
		return requestJsonFromUrl(params, method, getInterfaceUrl(""));
	}

	/**
	 * 将参数以JSON提交到 baseUrl/action（action 可带查询串），返回服务端的JsonObject；网络失败时返回null
	 */
	public static Object requestJsonFromUrl(JsonObject params, String action, String baseUrl) {
		try {
			// The URL is just baseUrl + "/" + action, so an action such as "getList?x=1" keeps its
			// query string.
			HttpURLConnection conn = (HttpURLConnection) new URL(baseUrl + "/" + action).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.toString().getBytes("utf-8"));
			out.close();
			// Any status other than 200 returns null, the same result as a network error.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				body.write(buffer, 0, len);
			}
			in.close();
			// The body must be a JSON object; an array or invalid text throws and ends in the
			// catch with null.
			return new JsonParser().parse(body.toString("utf-8")).getAsJsonObject();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 检查服务端返回的数据（String 或 JsonObject）：ReturnInfo 与 BusinessInfo 的 Code 都为"1"时成功，否则按需提示原因
	 */
	public static boolean checkResponse(Object data, boolean showToast, Context context) {
		String message;
		try {
			JsonObject json = data instanceof JsonObject ? (JsonObject) data : new JsonParser().parse((String) data).getAsJsonObject();
			JsonObject returnInfo = json.getAsJsonObject("ReturnInfo");
			JsonObject businessInfo = json.getAsJsonObject("BusinessInfo");
			// ReturnInfo is checked before BusinessInfo, so its description wins. With ReturnInfo
			// Code "1" and BusinessInfo Code "0", BusinessInfo's Description is shown. A missing
			// section or Code throws and yields the timeout message.
			if (!"1".equals(returnInfo.get("Code").getAsString())) {
				message = returnInfo.get("Description").getAsString();
			} else if (!"1".equals(businessInfo.get("Code").getAsString())) {
				message = businessInfo.get("Description").getAsString();
			} else {
				return true;
			}
		} catch (Exception e) {
			// null、"err: …" 或不是服务端的数据
			message = "网络请求超时";
		}
		// With showToast false the caller only gets false, and the message is dropped.
		if (showToast) {
			ToastHelper.showShort(context, message);
		}
		return false;
	}

	/**
	 * 分页列表：UserArea 中的列表解析为 modelClass，刷新时替换、否则追加；返回整页时底部显示“正在加载”，否则去掉
	 */
	public static void refreshList(Activity activity, boolean isRefresh, List dataList, Object data, Class modelClass, String keyWord,
			int pageSize, int pageIndex, SwipeMenuListView listView, ListFootLoadView footLoadView, BaseAdapter adapter) {
		// Unlike checkResponse, nothing is caught here, so data is expected to have already passed
		// checkResponse.
		JsonObject json = data instanceof JsonObject ? (JsonObject) data : new JsonParser().parse((String) data).getAsJsonObject();
		if (isRefresh) {
			dataList.clear();
		}
		int count = 0;
		// Takes the first member of UserArea that is a JSON array and stops there; if there is
		// none, count stays 0.
		for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("UserArea").entrySet()) {
			if (entry.getValue().isJsonArray()) {
				for (JsonElement e : entry.getValue().getAsJsonArray()) {
					// Each element is mapped onto modelClass by field names.
					dataList.add(new Gson().fromJson(e, modelClass));
					count++;
				}
				break;
			}
		}
		// The footer is removed first so it is never added twice. It is re-added only when this
		// page returned at least pageSize items: with pageSize 20, 20 rows keep it, while 13 rows
		// drop it as the last page.
		listView.removeFooterView(footLoadView);
		if (count >= pageSize) {
			listView.addFooterView(footLoadView);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 业务接口地址加后缀，地址不带末尾的/
	 */
	public static String getInterfaceUrl(String suffix) {
		// Uses the Java frame interface address when MOABaseInfo says so, otherwise the stored
		// MOA_Interface_Address; only one trailing slash is removed.
		String url = MOABaseInfo.isJAVAInterface() ? MOABaseInfo.getJavaFrameInterfaceURL() : ConfigStore.getValue("MOA_Interface_Address");
		if (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url + suffix;
	}

	/**
	 * 用户头像地址，不需要登录令牌
	 */
	public static String getUserPhotoUrl(String userGuid) {
		return getInterfaceUrl("/photo/" + userGuid);
	}

	/**
	 * 当前用户的头像地址
	 */
	public static String getCurrentUserPhotoUrl() {
		String photoUrl = ConfigStore.getValue("MOA_KEY_PhotoUrl");
		// A stored photo URL wins; an empty or missing one falls back to the interface photo path
		// for the current user.
		return TextUtils.isEmpty(photoUrl) ? getUserPhotoUrl(MOABaseInfo.getUserGuid()) : photoUrl;
	}

	/**
	 * 模块图标地址，相对地址按平台地址处理
	 */
	public static String getIconUrl(String imageUrl) {
		// Absolute http or https addresses pass through. Anything else is joined to the platform
		// URL with "/", so "img/a.png" becomes the platform URL plus "/img/a.png".
		if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
			return imageUrl;
		}
		return MOABaseInfo.getPlatformURL() + "/" + imageUrl;
	}

	/**
	 * 网页取用的登录令牌
	 */
	public static String getValidateData() {
		return ConfigStore.getValue("MOA_KEY_Token");
	}
}
