package com.quaralia.zhhn.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.zhhn.action.MainAction;
import com.quaralia.zhhn.model.CityModel;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CitySiteTasksTest {

	StandInServer server;

	@Before
	public void pointTheCitySiteAtTheStandIn() throws Exception {
		server = StandInServer.start(0);
		MainAction.ip = "127.0.0.1:" + server.port();
		MainAction.portUrl = server.url() + "/";
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	static Object post(String path, String... fields) {
		PostRequestTask task = new PostRequestTask();
		task.url = MainAction.portUrl + path;
		task.params = new HashMap<>();
		for (int i = 0; i < fields.length; i += 2) {
			task.params.put(fields[i], fields[i + 1]);
		}
		return task.compute();
	}

	@Test
	public void cityListAndWeatherComeFromTheSiteFiles() {
		@SuppressWarnings("unchecked")
		List<CityModel> cities = (List<CityModel>) new CityListTask().compute();
		assertEquals("郑州市", cities.get(0).placename);

		WeatherTask weather = new WeatherTask();
		weather.areaCode = cities.get(1).placecode;
		assertEquals("开封市", ((JsonObject) weather.compute()).get("placename").getAsString());
		weather.areaCode = "000000";
		assertNull(weather.compute());
	}

	@Test
	public void reverseGeocodeNamesTheNearestCity() {
		ReverseGeocodeTask task = new ReverseGeocodeTask();
		task.location = new Location("gps");
		task.location.setLatitude(34.62);
		task.location.setLongitude(112.45);
		assertEquals("洛阳市", task.compute());
	}

	@Test
	public void restCallsUseTheTokenOfTheLogin() throws Exception {
		assertTrue(((String) post("henanfront/rest/oauth2/token", "username", "zhangsan", "password", "654321")).contains("error_description"));
		String token = new JSONObject((String) post("henanfront/rest/oauth2/token", "username", "zhangsan", "password", "123456")).getString("access_token");

		Object collected = post("henanfront/rest/oauth2/appsvr/usercollection/isCollection", "targetguid", "n-1", "access_token", token);
		assertTrue(MOAUtil.checkResponse(collected, false, RuntimeEnvironment.getApplication()));
		assertEquals("0", new JSONObject((String) collected).getJSONObject("UserArea").getString("code"));
		assertFalse(MOAUtil.checkResponse(post("henanfront/rest/oauth2/appsvr/usercollection/isCollection", "targetguid", "n-1", "access_token", "x"),
				false, RuntimeEnvironment.getApplication()));

		ShareLogTask share = new ShareLogTask();
		share.loginId = token;
		share.targetType = "news";
		share.targetGuid = "n-1";
		JsonObject logged = (JsonObject) share.compute();
		assertEquals(1, logged.getAsJsonObject("UserArea").get("sharecount").getAsInt());
	}
}
