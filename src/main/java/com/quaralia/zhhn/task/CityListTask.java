/*
 * Downloads a JSON array of places from the server at MainAction.ip and maps each element to a
 * CityModel with Gson.
 */
package com.quaralia.zhhn.task;

import android.text.TextUtils;

import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.zhhn.action.MainAction;
import com.quaralia.zhhn.model.CityModel;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class CityListTask extends BackgroundTask {
	@Override
	public Object compute() {
		ArrayList<CityModel> cityList = null;
		String fullUrl = "http://"+MainAction.ip+"/file/json/henanplace.json";
		String response = HttpUtil.get(fullUrl);
		// A null or empty response returns null, and an empty array gives an empty list. Any parse
		// or mapping error discards the partial list and returns null, so callers get all entries
		// or none.
		if (!TextUtils.isEmpty(response)) {
			try {
				cityList = new ArrayList<CityModel>();
				JsonArray jsonArray = new JsonParser().parse(response).getAsJsonArray();
				for (JsonElement jsonElement : jsonArray) {
					CityModel city = new Gson().fromJson(jsonElement, CityModel.class);
					cityList.add(city);
				}
			} catch (Exception e) {
				e.printStackTrace();
				cityList = null;
			}
		}

		return cityList;
	}
}
