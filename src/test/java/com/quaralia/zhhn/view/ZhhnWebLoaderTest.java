/*
 * Drives the site's own loader and its title bar against a local city site. The favourite button
 * first needs a login, then adds and removes the page's favourite on the server. The share sheet
 * records a share with the login id, and the close and back buttons finish the activity. The
 * favourite state shows as the button's tag, 1 or 0, set once work on another thread ends.
 */
package com.quaralia.zhhn.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.webloader.view.WebPage;
import com.quaralia.zhhn.action.MainAction;
import com.quaralia.zhhn.task.PostRequestTask;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ZhhnWebLoaderTest {

	StandInServer server;

	@Before
	public void startTheCitySite() throws Exception {
		server = WebPage.citySite();
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	/**
	 * Each call builds a new loader on the same news page and target, so two loaders can read the
	 * same favourite.
	 */
	static ZhhnWebLoader open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZhhnWebLoader.class)
				.putExtra("PAGE_URL", MainAction.portUrl + "news/1.html").putExtra("PAGE_TITLE", "停水通知")
				.putExtra("targetguid", "n-1").putExtra("targettype", "news").putExtra("title", "停水通知");
		return Robolectric.buildActivity(ZhhnWebLoader.class, intent).setup().get();
	}

	@Test
	public void titleBarLogsInKeepsTheFavouriteOnTheSiteSharesAndCloses() throws Exception {
		ZhhnWebLoader first = open();
		TitleBar.TitleBarViews bar = first.getTitleBar().getViews();
		assertEquals("停水通知", bar.titleText.getText().toString());
		first.getTitleBar().setBackground(com.quaralia.zhhn.R.drawable.img_close, first);
		// logged out, the favourite opens the login page from the fragment; its login keeps the token as CustomBridgeImpl.login does
		bar.rightIcon2.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// With no token, the click starts the login page instead of changing the favourite.
		Intent login = shadowOf(first).getNextStartedActivity();
		assertTrue(login.getStringExtra("PAGE_URL").endsWith("/login/ZHHN_login.html"));
		HashMap<String, String> user = new HashMap<>();
		user.put("username", "zhangsan");
		user.put("password", "123456");
		// The token from a direct post to the server's token address is what the returned login
		// result carries.
		String token = new JSONObject(PostRequestTask.post(MainAction.portUrl + "henanfront/rest/oauth2/token", user, "utf-8")).getString("access_token");
		ConfigStore.setValue(MainAction.access_token, token);
		shadowOf(first).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("resultData", token));

		bar.rightIcon2.performClick();
		// waitFor polls until the request ends and the tag turns 1.
		WebPage.waitFor(() -> Integer.valueOf(1).equals(bar.rightIcon2.getTag()));

		// A fresh loader reads the state from the server, so its tag turning 1 shows the favourite
		// was kept there; clicking it then sets 0.
		TitleBar.TitleBarViews again = open().getTitleBar().getViews();
		WebPage.waitFor(() -> Integer.valueOf(1).equals(again.rightIcon2.getTag()));
		again.rightIcon2.performClick();
		WebPage.waitFor(() -> Integer.valueOf(0).equals(again.rightIcon2.getTag()));
		HashMap<String, String> query = new HashMap<>();
		query.put("targetguid", "n-1");
		query.put("access_token", token);
		// Asked directly, the server gives code 0 for the target after the removal.
		String state = PostRequestTask.post(MainAction.portUrl + "henanfront/rest/oauth2/appsvr/usercollection/isCollection", query, "utf-8");
		assertEquals("0", new JSONObject(state).getJSONObject("UserArea").getString("code"));

		bar.rightIcon1.performClick();
		ViewGroup sheet = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
		// The sheet's second child starts a share, which the server records with the logged-in
		// user's id.
		sheet.getChildAt(1).performClick();
		WebPage.waitFor(() -> server.shares().size() == 1);
		assertEquals("zhangsan", server.shares().get(0).get("loginid").getAsString());

		bar.leftIcon2.performClick();
		assertTrue(first.isFinishing());
		// back before the web view has any page
		ZhhnWebLoader blank = Robolectric.buildActivity(ZhhnWebLoader.class, new Intent(first, ZhhnWebLoader.class).putExtra("PAGE_TITLE", "登录")).setup().get();
		// The back button on this loader, which has no PAGE_URL, finishes it.
		blank.getTitleBar().getViews().leftIcon1.performClick();
		assertTrue(blank.isFinishing());
	}
}
