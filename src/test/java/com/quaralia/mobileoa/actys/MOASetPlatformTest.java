/*
 * Tests the platform settings screen. It covers the connection-test button against a running local
 * server and against a dead address, and save, which stores the trimmed address, the radio options
 * and the Java interface address. The save test then runs a LoginTask directly to check that the
 * stored settings reach the next login. open gives each test a new server on a free port and a
 * freshly built activity.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.task.LoginTask;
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

/** Platform settings: the connection test, and the saved address and options that the next login uses. */
@RunWith(RobolectricTestRunner.class)
public class MOASetPlatformTest {

	StandInServer server;
	MOASetPlatform activity;

	@Before
	public void open() throws Exception {
		server = StandInServer.start(0);
		activity = Robolectric.buildActivity(MOASetPlatform.class).setup().get();
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	@Test
	public void testReportsSuccessAtTheStandInAndFailureAtADeadAddress() {
		activity.etPlatformUrl.setText(server.url());
		activity.findViewById(R.id.btTestConnect).performClick();
		AddressBookDaoTest.waitFor(() -> ShadowToast.showedCustomToast("连接成功", R.id.messageItem));

		// Nothing in the test listens on port 1, so the test must report failure.
		activity.etPlatformUrl.setText("http://127.0.0.1:1");
		activity.findViewById(R.id.btTestConnect).performClick();
		AddressBookDaoTest.waitFor(() -> ShadowToast.showedCustomToast("连接失败", R.id.messageItem));
	}

	@Test
	public void saveStoresTheAddressAndOptionsAndTheNextLoginUsesThem() {
		// The field holds this default address before any save.
		assertEquals("http://127.0.0.1:8080", activity.etPlatformUrl.getText().toString());
		// The surrounding spaces are trimmed on save, so the stored address equals server.url().
		activity.etPlatformUrl.setText(" " + server.url() + " ");
		activity.rbNo.setChecked(true);
		activity.rbJAVA.setChecked(true);
		activity.etJavaWS.setText(server.url() + "/business");
		activity.findViewById(R.id.btSave).performClick();
		// lets the button's debounce (static in butterknife) end before the next test clicks
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(activity.isFinishing());
		assertEquals(server.url(), ConfigStore.getString("MOA_PLATFORM_ADDRESS"));
		// rbNo stores WXX_TYPE "0", and rbJAVA stores WebService_TYPE "1".
		assertEquals("0", ConfigStore.getString("MOAConfigKeys_WXX_TYPE"));
		assertEquals("1", ConfigStore.getString("MOAConfigKeys_WebService_TYPE"));
		assertEquals(server.url() + "/business", ConfigStore.getString("MOAConfigKeys_JAVA_Interface_Address"));

		LoginTask task = new LoginTask();
		task.userName = "lisi";
		task.password = "lisi2024";
		// compute runs the login on the test thread, so its response can be checked at once
		// against the saved address.
		assertTrue(MOAUtil.checkResponse(task.compute(), false, RuntimeEnvironment.getApplication()));
	}

	@Test
	public void saveStoresTheChosenPlatform() {
		activity.rbHx.setChecked(true);
		// Calling save directly skips the button and its debounce.
		activity.save();
		// rbHx stores WXX_TYPE "2".
		assertEquals("2", ConfigStore.getString("MOAConfigKeys_WXX_TYPE"));
	}
}
