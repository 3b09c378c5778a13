/*
 * Holds the shared key names used between the web loader and pages, and converts intents and JSON
 * objects for it. getEJSModel reads the extras a page was opened with into an EJSModel, filling
 * only the fields whose keys are present with a usable type, and putIntentExtra copies a
 * JSONObject's simple values onto an Intent using the same type rules as EJSobj.intent.
 */
package com.quaralia.webloader.action;

import android.content.Intent;
import android.text.TextUtils;

import com.quaralia.webloader.model.EJSModel;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class WebloaderAction {

	// 公共部分
	public static final String BRIDGE_API_NAME = "epoint_bridge";

	/**
	 * Key name kept alongside BRIDGE_API_NAME for a second, custom bridge.
	 */
	public static final String CUSTOMBRIDGE_API_NAME = "custom_epoint_bridge";

	public static final String EJS_SCHEME = "EpointJSBridge";

	public static final String PAGE_TITLE = "PAGE_TITLE";

	public static final String PAGE_URL = "PAGE_URL";

	/**
	 * 获取WebLoader模型
	 */
	public static EJSModel getEJSModel(Intent intent) {
		// Returned even for a null intent, in which case every field keeps the EJSModel default.
		EJSModel ejsModel=new EJSModel();
		if(intent!=null){
			ejsModel.customAPIPath = intent.getStringExtra("customAPIPath");
			ejsModel.nbRightText = intent.getStringExtra("nbRightText");
			ejsModel.nbRightImage = intent.getStringExtra("nbRightImage");

			ejsModel.pageUrl = intent.getStringExtra(WebloaderAction.PAGE_URL);
			ejsModel.orientation=intent.getStringExtra("orientation");
			// An absent or empty orientation extra falls back to "1".
			if(TextUtils.isEmpty(ejsModel.orientation)) ejsModel.orientation="1";
			ejsModel.pageTitle = intent.getStringExtra(WebloaderAction.PAGE_TITLE);
			
			// Each flag accepts a real Boolean or its string form, so options sent from JavaScript
			// as "true" work too; a missing key or any other type leaves the model default.
			Object value = intent.getExtras().get("showSearchBar");
			if (value instanceof Boolean) {
				ejsModel.showSearchBar = (Boolean) value;
			}
			else if (value instanceof String) {
				// Boolean.valueOf is true only for "true" ignoring case, so "yes" or "1" give
				// false.
				ejsModel.showSearchBar = Boolean.valueOf(String.valueOf(value));
			}
			value = intent.getExtras().get("isListenerNBBack");
			if (value instanceof Boolean) {
				ejsModel.isListenerNBBack = (Boolean) value;
			}
			else if (value instanceof String) {
				ejsModel.isListenerNBBack = Boolean.valueOf(String.valueOf(value));
			}
			value = intent.getExtras().get("isListenerSysBack");
			if (value instanceof Boolean) {
				ejsModel.isListenerSysBack = (Boolean) value;
			}
			else if (value instanceof String) {
				ejsModel.isListenerSysBack = Boolean.valueOf(String.valueOf(value));
			}
			value = intent.getExtras().get("showNavigation");
			if (value instanceof Boolean) {
				ejsModel.showNavigation = (Boolean) value;
			}
			else if (value instanceof String) {
				ejsModel.showNavigation = Boolean.valueOf(String.valueOf(value));
			}
			value = intent.getExtras().get("showBackButton");
			if (value instanceof Boolean) {
				ejsModel.showBackButton = (Boolean) value;
			}
			else if (value instanceof String) {
				ejsModel.showBackButton = Boolean.valueOf(String.valueOf(value));
			}
			value = intent.getExtras().get("showLoadProgress");
			if (value instanceof Boolean) {
				ejsModel.showLoadProgress = (Boolean) value;
			}
			else if (value instanceof String) {
				ejsModel.showLoadProgress = Boolean.valueOf(String.valueOf(value));
			}
			value = intent.getExtras().get("autoHideLoading");
			if (value instanceof Boolean) {
				ejsModel.autoHideLoading = (Boolean) value;
			}
			else if (value instanceof String) {
				ejsModel.autoHideLoading = Boolean.valueOf(String.valueOf(value));
			}
			value=intent.getExtras().get("hrefEnable");
			if(value instanceof Boolean){
				ejsModel.hrefEnable=(Boolean)value;
			}else if(value instanceof String){
				ejsModel.hrefEnable=Boolean.valueOf(String.valueOf(value));
			}
			
		}
		return ejsModel;
	}

	/**
	 * JSONObject 转为 Intent
	 */
	public static Intent putIntentExtra(JSONObject object, Intent intent) {
		// Returns null when either argument is null, so callers must check the result rather than
		// assume the intent passed in comes back.
		if (null != object && null != intent) {
			try {

				Iterator<String> it = object.keys();
				while (it.hasNext()) {
					String key = it.next();
					// Integer and Double follow how the JSON number was parsed: 3 gives an int
					// extra and 3.5 a double, while objects, arrays and long numbers are skipped.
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
				}
			}
			catch (JSONException e) {
				// A failure partway through leaves the keys copied so far on the intent, which is
				// still returned.
				e.printStackTrace();
			}

		}
		else {
			intent = null;
		}
		return intent;
	}

	// APP中页面跳转部分
	public static final String ACCEPT_CAMERA = "camera";
	public static final String ACCEPT_FILE = "file";

	public static final String ACCEPT_IMAGE = "image";

	/**
	 * Labels shown to the user for the camera, image and file choices, paired with the ACCEPT_
	 * values above.
	 */
	public static final String ACCEPT_CAMERA_TITLE = "拍照";
	public static final String ACCEPT_IMAGE_TITLE = "相册";

	public static final String ACCEPT_FILE_TITLE = "文件";

	// EJS中页面跳转部分
	public static final String RESULT_DATA = "resultData";
}
