/*
 * Turns the location field into a city name. It queries the geocoder at MainAction.ip with
 * "lat,lon" and reads result.addressComponent.city from the JSON reply.
 */
package com.quaralia.zhhn.task;

import android.location.Location;

import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.zhhn.action.MainAction;

import org.json.JSONObject;

public class ReverseGeocodeTask extends BackgroundTask {
	public Location location;

	@Override
	public Object compute() {
		// The empty string is returned for a null response, a non-zero status or any exception,
		// including an unset location.
		String city = "";
		try {
			String latlon = location.getLatitude() + "," + location.getLongitude();
			String result = HttpUtil.get("http://" + MainAction.ip + "/geocoder/v2/?location=" + latlon + "&output=json&pois=1&ak=" + MainAction.ak);
			if (result != null) {
				JSONObject jsonResult = new JSONObject(result);
				int status = jsonResult.getInt("status");
				if (status == 0) {
					JSONObject addressComponent = jsonResult.getJSONObject("result").getJSONObject("addressComponent");
					city = addressComponent.getString("city");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return city;
	}
}
