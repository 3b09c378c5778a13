package com.quaralia.mobileoa.actys;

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
import com.quaralia.mobileoa.action.AddressBookDao;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.model.SetItem;
import com.quaralia.zhhn.R;
import com.quaralia.zhhn.action.MainAction;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.StandInServer;

/** The settings screen's rows against the stand-in: screens, cache, feedback, sync, update. */
@RunWith(RobolectricTestRunner.class)
public class MOASettingActivityTest {

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	StandInServer server;

	MOASettingActivity activity;

	@Before
	public void openTheSettings() throws Exception {
		server = StandInServer.start(0);
		AddressBookDaoTest.signIn(server);
		ConfigStore.setValue("MOA_PLATFORM_ADDRESS", server.url());
		activity = Robolectric.buildActivity(MOASettingActivity.class).setup().get();
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	void click(int row) {
		activity.setListView.performItemClick(null, row, 0);
	}

	@Test
	public void eachRowOpensItsScreen() {
		Class<?>[] screens = { MOASettingMessagePushActivity.class, MOAThemeSetActivity.class, MOASecuritySettingActivity.class,
				null, null, FrmInputActivity.class, null, MOAAboutActivity.class };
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
		FrmInputActivity input = Robolectric.buildActivity(FrmInputActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.inputItem)).setText("首页加载慢");
		input.getNbBar().nbRightText.performClick();
		AddressBookDaoTest.waitFor(() -> input.isFinishing());
		assertTrue(ShadowToast.showedCustomToast("感谢您的反馈", R.id.messageItem));
		assertEquals("首页加载慢", server.feedback().get(0).get("content").getAsString());
		assertEquals("张三", server.feedback().get(0).get("userId").getAsString());
	}

	@Test
	public void syncFromTheSettingsScreenFillsTheAddressBookAndShowsTheTime() {
		click(3);
		final View wait = activity.findViewById(R.id.circleProgressbarLayout);
		assertEquals(View.VISIBLE, wait.getVisibility());
		AddressBookDaoTest.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
			return wait.getVisibility() == View.GONE;
		});
		// Shown only once the circle has counted up to 100.
		assertTrue(ShadowToast.showedCustomToast("同步成功", R.id.messageItem));
		String time = ((SetItem) activity.setListView.getAdapter().getItem(3)).tips;
		assertFalse(time.isEmpty());
		assertEquals(ConfigStore.getValue("Key_Syn_Time"), time);
		assertEquals("u-0002", new AddressBookDao(activity).getUserGuidByLoginId("lisi"));
	}

	@Test
	public void updateIsOfferedOnlyForANewerVersionFromTheTrustedAddress() throws Exception {
		File data = temp.newFolder();
		for (String name : new String[] { "directory.json", "cities.json" }) {
			Files.copy(new File("stubs/server/data", name).toPath(), new File(data, name).toPath());
		}
		File xml = new File(data, "files/file/updateFiles/applicationPackage/newapp/update_androidphone.xml");
		xml.getParentFile().mkdirs();
		System.setProperty("standin.data", data.getPath());
		StandInServer site = StandInServer.start(0);
		System.clearProperty("standin.data");
		MainAction.ip = "127.0.0.1:" + site.port();
		try {
			String[][] releases = { { "1.1", "https://www.portal.example/zhhn.apk" }, { "1.0", "https://www.portal.example/zhhn.apk" },
					{ "1.1", site.url() + "/zhhn.apk" } };
			for (String[] release : releases) {
				Files.write(xml.toPath(), ("<update><version>" + release[0] + "</version><updateurl>" + release[1]
						+ "</updateurl><updateinfo>修复已知问题</updateinfo></update>").getBytes(StandardCharsets.UTF_8));
				ShadowToast.reset();
				ShadowAlertDialog.reset();
				click(6);
				AddressBookDaoTest.waitFor(() -> ShadowToast.shownToastCount() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
				AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
				if (release == releases[0]) {
					assertEquals("新版本V1.1", shadowOf(offer).getTitle().toString());
					assertEquals("下载", offer.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
				} else {
					assertEquals(null, offer);
					assertTrue(ShadowToast.showedCustomToast("当前已经是最新版本", R.id.messageItem));
				}
			}
		} finally {
			site.stop();
		}
	}
}
