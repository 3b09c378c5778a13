package com.quaralia.mobileoa.frgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.actys.MOAChoosePersonActivity;
import com.quaralia.mobileoa.actys.MOAMainAppActivity;
import com.quaralia.webloader.BaseWebLoader;
import com.quaralia.webloader.view.WebPage;
import com.quaralia.zhhn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

/** The app grid: modules from androidphone.xml, what a tap opens, and the pending-count badges. */
@RunWith(RobolectricTestRunner.class)
public class FrmMainAppFragmentTest {

	/**
	 * Set in signIn and stopped in stopServer, so each test gets its own server.
	 */
	StandInServer server;

	@Before
	public void signIn() throws Exception {
		// Port 0 lets the server pick a free port, so the address can only be written to
		// ConfigStore after start, through url().
		server = StandInServer.start(0);
		ConfigStore.setValue("MOA_PLATFORM_ADDRESS", server.url());
		ConfigStore.setValue("MOA_Interface_Address", server.url() + "/business");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * These three values reappear later as the UserGuid, UserName and LoginID query parameters of
	 * web module URLs.
	 */
	static MOAMainAppActivity openGrid(String userGuid, String name, String loginId) {
		ConfigStore.setValue("MOA_KEY_UserGuid", userGuid);
		ConfigStore.setValue("MOA_KEY_DisplayName", name);
		ConfigStore.setValue("MOA_KEY_LoginId", loginId);
		// Left and come back to once, so the grid is resumed twice.
		return Robolectric.buildActivity(MOAMainAppActivity.class).setup().pause().resume().get();
	}

	static View cell(MOAMainAppActivity activity, String title) {
		GridView gv = (GridView) activity.findViewById(R.id.gv);
		// Cells are laid out only after the modules arrive, so the loop waits for children first.
		// A title that never appears fails with AssertionError rather than returning null.
		WebPage.waitFor(() -> gv.getChildCount() > 0);
		for (int i = 0; i < gv.getChildCount(); i++) {
			View cell = gv.getChildAt(i);
			if (title.equals(((TextView) cell.findViewById(R.id.tvIcoTitle)).getText().toString())) {
				return cell;
			}
		}
		throw new AssertionError("no module " + title);
	}

	static Intent tap(MOAMainAppActivity activity, String title) {
		GridView gv = (GridView) activity.findViewById(R.id.gv);
		View cell = cell(activity, title);
		// Goes through the grid's item click listener, using the cell's child index as the
		// position.
		gv.performItemClick(cell, gv.indexOfChild(cell), 0);
		// getNextStartedActivity consumes the intent it returns, so each tap sees only what that
		// tap started.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void gridShowsTheDownloadedModulesAndOpensTheTappedOne() throws Exception {
		MOAMainAppActivity activity = openGrid("u-0001", "张三", "zhangsan");
		// Counts adapter items rather than child views, so all seven modules are counted even if
		// they are not all laid out.
		WebPage.waitFor(() -> ((GridView) activity.findViewById(R.id.gv)).getCount() == 7);
		FrmMainAppFragment grid = (FrmMainAppFragment) activity.getFragmentManager().findFragmentById(R.id.mainAppFragment);
		// The main fragment's navigation bar carries one custom view on its left side.
		assertEquals(1, grid.getNbBar().navLeftCustom.getChildCount());

		Intent contacts = tap(activity, "通讯录");
		assertEquals(MOAChoosePersonActivity.class.getName(), contacts.getComponent().getClassName());
		assertEquals("1", contacts.getStringExtra("Choose_Tag_Single"));
		assertEquals("通讯录", contacts.getStringExtra("viewtitle"));

		Intent notice = tap(activity, "通知公告");
		assertEquals(BaseWebLoader.class.getName(), notice.getComponent().getClassName());
		// The display name appears UTF-8 percent-encoded in the query, three bytes per Chinese
		// character.
		assertEquals(server.url() + "/business/attach/notice.txt?UserGuid=u-0001&UserName=%E5%BC%A0%E4%B8%89&LoginID=zhangsan",
				notice.getStringExtra("PAGE_URL"));

		assertNull(tap(activity, "待办事宜"));

		// This tap starts nothing at first but shows a dialog. Confirming the dialog downloads
		// notes.apk into the storage path's apps folder, then starts an activity whose data is
		// that file's Uri. The saved bytes must match the server's file exactly.
		assertNull(tap(activity, "便签"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		WebPage.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		File apk = new File(AppUtil.getStoragePath() + "/apps/notes.apk");
		assertEquals(Uri.fromFile(apk), shadowOf(activity).getNextStartedActivity().getData());
		assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/mobileconfig/app/notes.apk").toPath()),
				Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void pendingCountsShowAsBadgesCappedAt99() {
		MOAMainAppActivity activity = openGrid("u-0002", "李四", "lisi");
		WebPage.waitFor(() -> "99".equals(ConfigStore.getValue("com.quaralia.mobileoa.actys.MOATodoListActivity")));
		WebPage.waitFor(() -> ((GridView) activity.findViewById(R.id.gv)).getCount() == 7);
		TextView todo = (TextView) cell(activity, "待办事宜").findViewById(R.id.tvTips);
		assertEquals(View.VISIBLE, todo.getVisibility());
		assertEquals("99", todo.getText().toString());
		// A module with no stored count keeps its badge hidden.
		assertEquals(View.GONE, cell(activity, "邮件").findViewById(R.id.tvTips).getVisibility());
	}
}
