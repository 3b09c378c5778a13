/*
 * Tests each row of the settings screen against a local server: the rows that open screens, quit,
 * clearing the image cache, feedback, address book sync and the update check. Before each test the
 * server starts, AddressBookDaoTest.signIn signs the user in, and the platform address is pointed
 * at the server. The screen is then built and kept through its controller so a test can destroy
 * it. click taps a list row by position.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quaralia.frame.actys.FrmInputActivity;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.util.UpdateChecker;
import com.quaralia.mobileoa.action.AddressBookDao;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import server.StandInServer;

/** The settings screen's rows against the stand-in: screens, cache, feedback, sync, update. */
@RunWith(RobolectricTestRunner.class)
public class MOASettingActivityTest {

	StandInServer server;

	/**
	 * The controller is kept so that leavingDuringTheSyncStopsTheCircle can destroy the screen in
	 * the middle of the sync.
	 */
	ActivityController<MOASettingActivity> screen;

	MOASettingActivity activity;

	@Before
	public void openTheSettings() throws Exception {
		server = StandInServer.start(0);
		AddressBookDaoTest.signIn(server);
		ConfigStore.setValue("MOA_PLATFORM_ADDRESS", server.url());
		screen = Robolectric.buildActivity(MOASettingActivity.class).setup();
		activity = screen.get();
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	void click(int row) {
		// Only the position picks the row; the view passed is null.
		activity.setListView.performItemClick(null, row, 0);
	}

	@Test
	public void eachRowOpensItsScreen() {
		Class<?>[] screens = { MOASettingMessagePushActivity.class, MOAThemeSetActivity.class, MOASecuritySettingActivity.class,
				null, null, FrmInputActivity.class, null, MOAAboutActivity.class };
		// Rows 3, 4 and 6 are null because they sync, clear the cache and check for updates, and
		// separate tests cover them.
		for (int row = 0; row < screens.length; row++) {
			if (screens[row] != null) {
				click(row);
				assertEquals(screens[row].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}

	@Test
	public void quitLogsOutToTheLoginScreen() {
		ConfigStore.setValue("MOA_KEY_ISLogin", "1");
		activity.findViewById(R.id.rl_quitButton).performClick();
		// Lets butterknife take clicks again.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(MOAUtil.isLoggedIn());
		assertEquals(MOALoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cacheClearEmptiesTheImageCache() throws Exception {
		// Puts a file in the image loader's disk cache directory so the clear has something to
		// remove.
		File cached = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), "photo");
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		click(4);
		assertFalse(cached.exists());
		assertTrue(ShadowToast.showedCustomToast("清理完成", R.id.messageItem));
	}

	@Test
	public void feedbackSendsTheTextAndReportsTheResult() {
		ConfigStore.setValue("MOA_KEY_DisplayName", "张三");
		click(5);
		// Row 5 starts the input screen, which is built from that intent so the send runs as it
		// does in the app.
		FrmInputActivity input = Robolectric.buildActivity(FrmInputActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.inputItem)).setText("首页加载慢");
		input.getNbBar().nbRightText.performClick();
		AddressBookDaoTest.waitFor(() -> input.isFinishing());
		assertTrue(ShadowToast.showedCustomToast("感谢您的反馈", R.id.messageItem));
		// The server records each posted feedback; content and userId carry the text and the
		// display name.
		assertEquals("首页加载慢", server.feedback().get(0).get("content").getAsString());
		assertEquals("张三", server.feedback().get(0).get("userId").getAsString());
	}

	@Test
	public void syncFromTheSettingsScreenFillsTheAddressBookAndShowsTheTime() {
		click(3);
		final View wait = activity.findViewById(R.id.circleProgressbarLayout);
		// The progress overlay shows at once when the sync starts.
		assertEquals(View.VISIBLE, wait.getVisibility());
		AddressBookDaoTest.waitFor(() -> {
			// Each poll advances the looper by 300 ms, driving the circle's counting until the
			// overlay hides.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return wait.getVisibility() == View.GONE;
		});
		// Shown only once the circle has counted up to 100.
		assertTrue(ShadowToast.showedCustomToast("同步成功", R.id.messageItem));
		// Row 3's tips shows the sync time, the same value stored under Key_Syn_Time.
		String time = ((SetItem) activity.setListView.getAdapter().getItem(3)).tips;
		assertFalse(time.isEmpty());
		assertEquals(ConfigStore.getValue("Key_Syn_Time"), time);
		// After the sync, lisi maps to u-0002 in the filled address book.
		assertEquals("u-0002", new AddressBookDao(activity).getUserGuidByLoginId("lisi"));
	}

	@Test
	public void leavingDuringTheSyncStopsTheCircle() {
		click(3);
		screen.destroy();
		// Destroying the screen during the sync must leave no message 0 pending, so the circle
		// stops counting.
		assertFalse(activity.handler.hasMessages(0));
	}

	@Test
	public void updateOffersTheStandInsNewerVersionAndDownloadsIt() throws Exception {
		// The update check builds its address from MainAction.ip, so this points it at the
		// server's port.
		MainAction.ip = "127.0.0.1:" + server.port();
		click(6);
		AddressBookDaoTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// The server offers version 1.1.
		assertEquals("新版本V1.1", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The next started activity marks the end of the download; the saved apk must match the
		// file the server serves byte for byte.
		AddressBookDaoTest.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/file/updateFiles/applicationPackage/newapp/zhhn.apk").toPath()),
				Files.readAllBytes(new File(UpdateChecker.getApkPath("1.1")).toPath()));

		// With the installed version reported as 1.1, the same check finds nothing newer.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.1";
		click(6);
		AddressBookDaoTest.waitFor(() -> ShadowToast.showedCustomToast("当前已经是最新版本", R.id.messageItem));
	}
}
