/*
 * Tests the path from the launcher to the main screen. It covers the splash started by the
 * package's launch intent, the bottom tab bar and its title, the city chooser on the left, the
 * left menu for a saved login, and a double back to leave. launch drives the splash for two
 * seconds of main-looper time, then builds the main activity from the intent the splash started.
 * Tabs are read through FrmMainTabbarFragment's static tabModels and index, so index is reset
 * before each test. A server from WebPage.citySite runs during each test.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.webloader.view.EJSFragment;
import com.quaralia.webloader.view.WebPage;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.StandInServer;

/** The launcher's splash, the main screen's tabs and city, its left menu, and back to leave. */
@RunWith(RobolectricTestRunner.class)
public class MOAMainActivityTest {

	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = WebPage.citySite();
		// index is static and outlives a test, so each test starts on the first tab.
		FrmMainTabbarFragment.index = 0;
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static MOAMainActivity launch() {
		// The launch intent comes from the manifest, and the test asserts that it names the
		// splash.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.quaralia.zhhn");
		assertEquals(MOAInitActivity.class.getName(), launcher.getComponent().getClassName());
		MOAInitActivity splash = Robolectric.buildActivity(MOAInitActivity.class, launcher).setup().get();
		// Two seconds of looper time runs the splash's posted work until it finishes and starts
		// the main screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(splash.isFinishing());
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MOAMainActivity.class.getName(), next.getComponent().getClassName());
		MOAMainActivity main = Robolectric.buildActivity(MOAMainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	static EJSFragment tab(int i) {
		// The cast holds for the tabs the tests use: 0, 2 and 6.
		return (EJSFragment) FrmMainTabbarFragment.tabModels[i].fragment;
	}

	@Test
	public void launcherShowsTheSplashThenTheMainScreenWithItsTabs() {
		MOAMainActivity main = launch();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.llTabbar);
		String[] titles = { "民生", "政企", "发现", "我的" };
		assertEquals(4, tabs.getChildCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(titles[i], ((TextView) tabs.getChildAt(i).findViewById(R.id.tabTitle)).getText().toString());
		}
		assertEquals("民生", main.tvCenter.getText().toString());
		assertTrue(tab(0).isVisible());
		// The selected tab's title colour differs from an unselected one.
		assertNotEquals(((TextView) tabs.getChildAt(0).findViewById(R.id.tabTitle)).getCurrentTextColor(),
				((TextView) tabs.getChildAt(1).findViewById(R.id.tabTitle)).getCurrentTextColor());

		tabs.getChildAt(2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("发现", main.tvCenter.getText().toString());
		assertTrue(tab(2).isVisible());
		assertFalse(tab(0).isVisible());
		// The newly shown tab loads its home URL from MainAction.urlHome.
		assertEquals(MainAction.urlHome[2], shadowOf(tab(2).wv).getLastLoadedUrl());

		// Setting the static index and calling setItem switches tab from code; index 6 is beyond
		// the four bar items and shows the title 办理.
		FrmMainTabbarFragment.index = 6;
		FrmMainTabbarFragment.setItem();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("办理", main.tvCenter.getText().toString());
		assertTrue(tab(6).isVisible());
	}

	@Test
	public void chosenCityIsShownStoredAndReloadsTheFirstTab() {
		MOAMainActivity main = launch();
		// The city list arrives off the main thread, so the test polls until it is set before
		// tapping.
		WebPage.waitFor(() -> main.cityList != null);
		main.tvLeft.performClick();
		// Item 1 of the city dialog is 开封市, whose code is 410200.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("开封市", main.tvLeft.getText().toString());
		assertEquals("410200", ConfigStore.getValue(MainAction.key_cityCode));
		assertEquals("开封市", ConfigStore.getValue(MainAction.key_cityName));
		// The first tab reloads its home URL with the chosen code as a placecode query.
		assertEquals(MainAction.urlHome[0] + "?placecode=410200", shadowOf(tab(0).wv).getLastLoadedUrl());
	}

	@Test
	public void savedLoginStartsPushAndTheLeftMenuShowsTheUserAndOpensSettings() {
		ConfigStore.setValue("MOA_KEY_DisplayName", "张三");
		// With ISLogin set to "1", launch starts the push service and the menu shows the stored
		// display name.
		ConfigStore.setValue("MOA_KEY_ISLogin", "1");
		MOAMainActivity main = launch();
		assertEquals(FrmMqttService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("张三", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
		assertEquals("智慧城市V1.0", ((TextView) main.findViewById(R.id.tvInfo)).getText().toString());

		main.findViewById(R.id.setItem).performClick();
		assertEquals(MOASettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void backTwiceWithinTwoSecondsLeaves() {
		MOAMainActivity main = launch();
		// The main screen hides its bar's back button.
		assertEquals(View.GONE, main.getNbBar().nbBack.getVisibility());
		// The first back press only shows the toast.
		back(main);
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出程序", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageItem)).getText().toString());
		// The second press comes with no looper time in between, well within two seconds, so the
		// screen finishes.
		back(main);
		assertTrue(main.isFinishing());
	}

	static void back(MOAMainActivity main) {
		// A down and an up make one full back press.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
