package com.quaralia.mobileoa.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.quaralia.frame.core.config.store.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** The address-book sync that the settings screen starts, against the stand-in's business interface. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookDaoTest {

	StandInServer server;

	@Before
	public void startTheStandIn() throws Exception {
		server = StandInServer.start(0);
		signIn(server);
	}

	@After
	public void stopTheStandIn() {
		server.stop();
	}

	/** What a login of zhangsan leaves for the address book: the business address and the user. */
	public static void signIn(StandInServer server) {
		// The business interface lives under the server's /business path.
		ConfigStore.setValue("MOA_Interface_Address", server.url() + "/business");
		ConfigStore.setValue("MOA_KEY_UserGuid", "u-0001");
		ConfigStore.setValue("MOA_KEY_OUGuid", "ou-0002");
	}

	/** For the screens' tests: the stand-in up, zhangsan signed in, the address book synced. */
	public static class SyncedAddressBook extends ExternalResource {
		StandInServer server;

		@Override
		protected void before() throws IOException {
			server = StandInServer.start(0);
			signIn(server);
			sync();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	/** Runs the sync as MOASettingActivity does and returns the percents it broadcast. */
	public static List<Float> sync() {
		final List<Float> percents = new ArrayList<Float>();
		Application app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				percents.add(intent.getFloatExtra("Percent", -1));
			}
		}, new IntentFilter("BroadCast_SynPercent_Action"));
		AddressBookDao addressBook = new AddressBookDao(app);
		// Cleared first, so the sync starts from an empty book.
		addressBook.clearAddressBook();
		addressBook.synAddressBook();
		// Done at 1, or at 0 when it failed.
		waitFor(() -> percents.contains(1f) || percents.contains(0f));
		return percents;
	}

	/** Lets the main looper run what the tasks' threads post to it until done. */
	public static void waitFor(BooleanSupplier done) {
		// Gives up after ten seconds, as an assertion failure.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// The interrupt becomes an unchecked exception, so callers need no throws clause.
				throw new RuntimeException(e);
			}
			// Tasks posted to the main looper do not run while this thread sleeps. idle() runs
			// them.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aSyncWithTheServerDownStopsTheProgressAndKeepsNoTime() throws Exception {
		// Starting and then stopping a server yields an address nothing listens on.
		StandInServer down = StandInServer.start(0);
		down.stop();
		ConfigStore.setValue("MOA_Interface_Address", down.url() + "/business");

		// Only 0 is broadcast, because a failed sync reports no partial progress.
		assertEquals(Arrays.asList(0f), sync());
		// A failed sync stores no sync time.
		assertEquals("", ConfigStore.getValue("Key_Syn_Time"));
		assertTrue(ShadowToast.showedCustomToast("网络请求超时", com.quaralia.zhhn.R.id.messageItem));
	}
}
