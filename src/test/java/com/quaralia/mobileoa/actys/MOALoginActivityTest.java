/*
 * Tests login through the real screen against a local server that StandInServer starts on a free
 * port; its URL is stored as the platform address before each test. login types the fields and
 * clicks; the request runs off the main thread, so the tests poll with AddressBookDaoTest.waitFor
 * until the activity finishes or a toast appears. Success is checked through stored config values,
 * the next activity and the started push service. The intro test checks that the first-run intro
 * is started once and closes from its last page.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.service.FrmMqttService;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.zhhn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Login against the stand-in: the platform check, then the business login. */
@RunWith(RobolectricTestRunner.class)
public class MOALoginActivityTest {

	StandInServer server;

	@Before
	public void startTheStandIn() throws Exception {
		// Port 0 lets the server pick a free port, so server.url() is read only after start.
		server = StandInServer.start(0);
		ConfigStore.putString("MOA_PLATFORM_ADDRESS", server.url());
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	/** Opens the login screen, types the name and password and taps login. */
	public static MOALoginActivity login(String loginId, String password) {
		MOALoginActivity activity = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
		// The raw text is typed untrimmed, so the screen's own trimming and case handling are what
		// the test checks.
		activity.etLoginId.setText(loginId);
		activity.etPassword.setText(password);
		activity.findViewById(R.id.btLogin).performClick();
		return activity;
	}

	@Test
	public void goodCredentialsSaveTheLoginOpenTheMainScreenAndStartPush() {
		// " ZhangSan " is stored as "zhangsan", so the id is trimmed and lowercased.
		MOALoginActivity activity = login(" ZhangSan ", "123456");
		AddressBookDaoTest.waitFor(activity::isFinishing);

		assertTrue(MOAUtil.isLoggedIn());
		assertEquals("zhangsan", ConfigStore.getValue("MOA_KEY_LoginId"));
		assertEquals("u-0001", ConfigStore.getValue("MOA_KEY_UserGuid"));
		// The business address and the MQTT URI are stored from the server's replies during login.
		assertEquals(server.url() + "/business", ConfigStore.getValue("MOA_Interface_Address"));
		assertEquals("tcp://127.0.0.1:1883", ConfigStore.getValue("MOA_MQTT_URI"));
		assertEquals(MOAMainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FrmMqttService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAreRefusedAndFailuresShowTheirMessage() {
		// An empty password is refused with a toast, before the login finishes or stores anything.
		login("zhangsan", "");
		assertTrue(ShadowToast.showedCustomToast("请输入用户名和密码", R.id.messageItem));

		MOALoginActivity activity = login("zhangsan", "654321");
		AddressBookDaoTest.waitFor(() -> ShadowToast.showedCustomToast("用户名或密码错误", R.id.messageItem));
		assertFalse(MOAUtil.isLoggedIn());
		assertFalse(activity.isFinishing());

		// With the server stopped, the same good credentials end in the timeout toast.
		server.stop();
		login("zhangsan", "123456");
		AddressBookDaoTest.waitFor(() -> ShadowToast.showedCustomToast("网络请求超时", R.id.messageItem));
		assertFalse(MOAUtil.isLoggedIn());
	}

	@Test
	public void theFirstRunShowsTheIntroOnce() {
		// The first build starts the intro and the second starts nothing, so the first run is
		// remembered between builds.
		MOALoginActivity first = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
		Intent intro = shadowOf(first).getNextStartedActivity();
		assertEquals(MOAIntroActivity.class.getName(), intro.getComponent().getClassName());
		MOALoginActivity second = Robolectric.buildActivity(MOALoginActivity.class).setup().get();
		assertNull(shadowOf(second).getNextStartedActivity());

		MOAIntroActivity activity = Robolectric.buildActivity(MOAIntroActivity.class, intro).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
		assertEquals(4, pager.getAdapter().getCount());
		// Jumps to the last of the four pages without animation; idling lets the pager lay it out.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		// The pager keeps several page views as children, so each is checked and only one with a
		// listener is clicked.
		for (int i = 0; i < pager.getChildCount(); i++) {
			// only the last page closes on a tap
			if (pager.getChildAt(i).hasOnClickListeners()) {
				pager.getChildAt(i).performClick();
			}
		}
		assertTrue(activity.isFinishing());
	}
}
