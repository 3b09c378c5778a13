/*
 * Checks the common app screen against StandInServer. With the server up, the list fills with two
 * apps, and a tap downloads the package under apps, named after the app's title, and starts an
 * activity whose data is that file. With the server stopped, the screen shows the theme's
 * no-network message and sets no adapter. The platform address is stored before the activity is
 * built, since the list request follows the screen's start.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.theme.ThemeManager;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.zhhn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;

/** Common apps: the list from common_apps_android.xml; tapping one downloads its package. */
@RunWith(RobolectricTestRunner.class)
public class MOACommonAppActivityTest {

	@Test
	public void listsTheCommonAppsAndDownloadsTheTappedOne() throws Exception {
		StandInServer server = StandInServer.start(0);
		ConfigStore.setValue("MOA_PLATFORM_ADDRESS", server.url());
		try {
			final MOACommonAppActivity activity = Robolectric.buildActivity(MOACommonAppActivity.class).setup().get();
			// The list arrives on another thread, so the adapter is polled for; idling the main
			// looper then lays out the rows so getChildCount counts them.
			AddressBookDaoTest.waitFor(() -> activity.appList.getAdapter() != null);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(2, activity.appList.getChildCount());
			assertEquals("便签", title(activity.appList.getChildAt(0)));
			assertEquals("掌上公交", title(activity.appList.getChildAt(1)));

			// The download runs off the main thread, so the started intent is polled for; the
			// saved file must match the server's bus.apk byte for byte.
			activity.appList.performItemClick(activity.appList.getChildAt(1), 1, 0);
			AddressBookDaoTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
			Intent install = shadowOf(activity).getNextStartedActivity();
			File apk = new File(AppUtil.getStoragePath() + "/apps/掌上公交.apk");
			assertEquals(Uri.fromFile(apk), install.getData());
			assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/mobileconfig/commonapp/bus.apk").toPath()),
					Files.readAllBytes(apk.toPath()));
		} finally {
			server.stop();
		}
	}

	@Test
	public void showsTheNetworkStatusWhenTheListCannotBeFetched() throws Exception {
		StandInServer server = StandInServer.start(0);
		// Starting and then stopping the server leaves a URL whose port has no listener, so the
		// list request fails.
		server.stop();
		ConfigStore.setValue("MOA_PLATFORM_ADDRESS", server.url());

		final MOACommonAppActivity activity = Robolectric.buildActivity(MOACommonAppActivity.class).setup().get();
		final View status = activity.findViewById(R.id.statusItem);
		AddressBookDaoTest.waitFor(() -> status.getVisibility() == View.VISIBLE);
		assertEquals(ThemeManager.getNoNetworkMessage(), ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
		assertNull(activity.appList.getAdapter());
	}

	static String title(View row) {
		return ((TextView) row.findViewById(R.id.tvAppTitle)).getText().toString();
	}
}
