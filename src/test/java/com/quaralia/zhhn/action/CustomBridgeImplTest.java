/*
 * Calls the app's custom bridge methods from a page whose loader was opened with the custom API
 * path extra. Each test starts a local server as the city site and stops it afterwards. The
 * methods covered set the theme, share, open a page with the title bar and answer with its result,
 * report location with the geocoder's city, and log in, send requests and log out.
 */
package com.quaralia.zhhn.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.webloader.view.WebPage;
import com.quaralia.zhhn.view.ZhhnWebLoader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLocationManager;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CustomBridgeImplTest {

	StandInServer server;
	WebPage page;

	@Before
	public void openAPageWithTheCustomBridge() throws Exception {
		server = WebPage.citySite();
		// With customAPIPath set to zhhn, calls under the custom api name get answers.
		page = WebPage.open("PAGE_URL", "http://127.0.0.1/a.html", "customAPIPath", "zhhn");
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	/**
	 * Sends on the custom api name and waits for the answer on the new port.
	 */
	JSONObject call(String method, String params) {
		return page.answer(page.send("custom_epoint_bridge", method, params));
	}

	@Test
	public void themeShareAndAPageWithTheTitleBarThatAnswersTheOpener() throws Exception {
		assertEquals(1, call("setTheme", "{\"themeId\":\"theme_red\"}").getInt("code"));
		assertEquals("theme_red", ThemeManager.getCurrentTheme().id);
		assertEquals(1, call("showShare", "{\"platform\":\"Wechat\",\"title\":\"停水通知\",\"url\":\"http://127.0.0.1/n/1\"}").getInt("code"));
		// An unknown platform fails with a message in msg.
		assertEquals("\u672a\u627e\u5230\u6307\u5b9a\u5206\u4eab\u5e73\u53f0", call("showShare", "{\"platform\":\"Facebook\"}").getString("msg"));

		// Sent without waiting, because the answer on this port comes only once the opened page
		// returns its result.
		String port = page.send("custom_epoint_bridge", "openCustomNbPage",
				"{\"requestCode\":\"9\",\"data\":{\"PAGE_URL\":\"http://127.0.0.1/n/1\",\"targetguid\":\"n-1\"}}");
		// Idling the UI thread lets the call start its activity.
		page.loaded();
		Intent news = shadowOf(page.activity).getNextStartedActivity();
		assertEquals(ZhhnWebLoader.class.getName(), news.getComponent().getClassName());
		assertEquals("n-1", news.getStringExtra("targetguid"));
		// The returned extra resultData is passed back to the page under result, on the port saved
		// above.
		shadowOf(page.activity).receiveResult(news, Activity.RESULT_OK, new Intent().putExtra("resultData", "read"));
		assertEquals("read", page.answer(port).getJSONObject("result").getString("resultData"));
	}

	@Test
	public void locationComesWithTheCityOfTheGeocoder() throws Exception {
		ShadowLocationManager location = shadowOf((LocationManager) page.activity.getSystemService(Context.LOCATION_SERVICE));
		location.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		// With both providers off, the call fails with a message instead of a position.
		assertEquals("GPS未打开", call("getLocation", "").getString("msg"));

		location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location luoyang = new Location(LocationManager.NETWORK_PROVIDER);
		luoyang.setLatitude(34.62);
		luoyang.setLongitude(112.45);
		location.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, luoyang);
		// isShowDetail set to 1 adds a detail object, whose city comes from geocoding the last
		// known network fix.
		JSONObject here = call("getLocation", "{\"isShowDetail\":\"1\"}").getJSONObject("result");
		assertEquals(112.45, here.getDouble("longitude"), 1e-9);
		assertEquals("洛阳市", here.getJSONObject("detail").getString("city"));
	}

	@Test
	public void loginLogoutAndRequestsToTheCitySite() throws Exception {
		String rest = server.url() + "/henanfront/rest/oauth2/";
		// numbers among the params go as their text (login, requestTask, getVerificationCode)
		JSONObject refused = call("login", "{\"url\":\"" + rest + "token\",\"params\":{\"username\":\"zhangsan\",\"password\":\"654321\"}}");
		// A wrong password answers code 0, with the server's error text inside msg.
		assertEquals(0, refused.getInt("code"));
		assertTrue(refused.getString("msg").contains("用户名或密码错误"));
		JSONObject login = call("login", "{\"url\":\"" + rest + "token\",\"params\":{\"username\":\"zhangsan\",\"password\":123456}}");
		String token = login.getJSONObject("result").getString("access_token");
		// A successful login stores the token under MainAction.access_token in ConfigStore.
		assertEquals(token, ConfigStore.getValue(MainAction.access_token));

		JSONObject collected = call("requestTask", "{\"url\":\"" + rest + "appsvr/usercollection/isCollection\",\"params\":{\"targetguid\":1,\"access_token\":\"" + token + "\"}}");
		// The server's JSON reply comes back parsed under result.
		assertEquals("0", collected.getJSONObject("result").getJSONObject("UserArea").getString("code"));
		JSONObject sent = call("getVerificationCode", "{\"url\":\"" + rest + "getVerificationCode\",\"params\":{\"mobile\":13800000000}}");
		assertEquals("13800000000", sent.getJSONObject("result").getJSONObject("UserArea").getString("mobile"));

		assertEquals(1, call("logout", "{\"url\":\"" + rest + "logout\"}").getInt("code"));
		// Logout clears the stored token to an empty string; a second logout, made with it empty,
		// answers 0.
		assertEquals("", ConfigStore.getValue(MainAction.access_token));
		assertEquals(0, call("logout", "{\"url\":\"" + rest + "logout\"}").getInt("code"));
	}
}
