/*
 * Fetches the home JSON file named after areaCode from the server at MainAction.ip. It returns the
 * "weather" object inside "UserArea" once MOAUtil.checkResponse accepts the reply.
 */
package com.quaralia.zhhn.task;

import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.zhhn.action.MainAction;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class WeatherTask extends BackgroundTask {
	public String areaCode;
	@Override
	public Object compute() {
		String fullUrl = "http://"+MainAction.ip+"/file/json/app/home/"+areaCode+".json";
		String response = HttpUtil.get(fullUrl);
		if (!TextUtils.isEmpty(response)) {
			try {
				JsonObject jsonObject = new JsonParser().parse(response).getAsJsonObject();
				// Every other outcome returns null: an empty response, a failed check, unparsable
				// text, or a missing "UserArea", whose null lookup throws and is caught.
				if(MOAUtil.checkResponse(jsonObject, false, AppUtil.getApplicationContext())) {
					JsonObject userArea = jsonObject.getAsJsonObject("UserArea");
					return userArea.getAsJsonObject("weather");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}
}
