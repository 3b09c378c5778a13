/*
 * Fills the app configuration from StandInServer through AppConfigTask, then clicks the switch
 * rows of the app add and app extend screens and checks AppInfoDao's visible list after each
 * click. The platform address and user guid are stored before the task starts so its request
 * reaches the server. The extend screen shows the module as off after the add screen's click, so
 * both screens read the same stored visibility.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.mobileoa.action.AppInfoDao;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.task.AppConfigTask;
import com.quaralia.zhhn.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.StandInServer;

/** Module visibility: a module switched off in app add / app extend leaves the grid's list. */
@RunWith(RobolectricTestRunner.class)
public class MOAAppAddActivityTest {

	StandInServer server;

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start(0);
		ConfigStore.setValue("MOA_PLATFORM_ADDRESS", server.url());
		ConfigStore.setValue("MOA_KEY_UserGuid", "u-0001");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void switchingAModuleOffHidesItFromTheGrid() {
		final Object[] saved = new Object[1];
		// The one-element array lets the lambda hand the task's result out; waitFor polls until it
		// is set, and the next line expects Boolean.TRUE.
		new AppConfigTask(1, (index, result) -> saved[0] = result).start();
		AddressBookDaoTest.waitFor(() -> saved[0] != null);
		assertEquals(Boolean.TRUE, saved[0]);
		// Counted before any switch is touched, so turning one module off must leave exactly all -
		// 1 visible apps.
		int all = AppInfoDao.getVisibleApps().size();

		MOAAppAddActivity add = Robolectric.buildActivity(MOAAppAddActivity.class).setup().get();
		Switch downloads = rowSwitch(add.appList, "下载管理");
		assertTrue(downloads.isChecked());
		downloads.performClick();
		assertFalse(titles(AppInfoDao.getVisibleApps()).contains("下载管理"));
		assertEquals(all - 1, AppInfoDao.getVisibleApps().size());

		MOAAppExtendActivity extend = Robolectric.buildActivity(MOAAppExtendActivity.class).setup().get();
		Switch again = rowSwitch(extend.appList, "下载管理");
		assertFalse(again.isChecked());
		again.performClick();
		assertTrue(titles(AppInfoDao.getVisibleApps()).contains("下载管理"));
	}

	/**
	 * Only the ListView's current child views are scanned, so the row must already be laid out;
	 * idling the main looper first runs the pending layout. A title with no row fails with an
	 * AssertionError naming it.
	 */
	static Switch rowSwitch(ListView list, String title) {
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (title.equals(((TextView) row.findViewById(R.id.tvAppTitle)).getText().toString())) {
				return (Switch) row.findViewById(R.id.toggleApp);
			}
		}
		throw new AssertionError("no row " + title);
	}

	/**
	 * Reduces the models to their moduleName values so a title can be checked with contains.
	 */
	static List<String> titles(List<MOAAppConfigModel> apps) {
		List<String> titles = new ArrayList<String>();
		for (MOAAppConfigModel app : apps) {
			titles.add(app.moduleName);
		}
		return titles;
	}
}
