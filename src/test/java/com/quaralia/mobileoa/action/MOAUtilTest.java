package com.quaralia.mobileoa.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.hash.HashUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MOAUtilTest {

	/** The UserLogin_V6 request as LoginTask builds it for a typed password. */
	static JsonObject login(String loginId, String password) {
		JsonObject params = new JsonObject();
		params.addProperty("LoginID", loginId);
		params.addProperty("Password", HashUtil.hash(password));
		return params;
	}

	@Test
	public void loginRoundTripsThroughTheBusinessInterface() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		StandInServer server = StandInServer.start(0);
		ConfigStore.setValue("MOA_Interface_Address", server.url() + "/business");

		Object good = MOAUtil.requestJson(login("zhangsan", "123456"), "UserLogin_V6");
		assertTrue(MOAUtil.checkResponse(good, true, context));
		assertEquals("张三", ((JsonObject) good).getAsJsonObject("UserArea").get("DisplayName").getAsString());
		assertEquals(0, ShadowToast.shownToastCount());

		// A refused password and an unknown method are answered, but fail the check with a message.
		assertFalse(MOAUtil.checkResponse(MOAUtil.requestJson(login("zhangsan", "654321"), "UserLogin_V6"), true, context));
		assertFalse(MOAUtil.checkResponse(MOAUtil.requestJson(new JsonObject(), "No_Such_Method"), true, context));
		assertEquals(2, ShadowToast.shownToastCount());

		server.stop();
		assertNull(MOAUtil.requestJson(login("zhangsan", "123456"), "UserLogin_V6"));
		// What PostRequestTask hands on when the site is down.
		assertFalse(MOAUtil.checkResponse("err: Connection refused", false, context));
	}
}
