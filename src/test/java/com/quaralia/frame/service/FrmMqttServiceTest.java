package com.quaralia.frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.action.AddressBookDaoTest;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.mobileoa.action.MessagePushSettings;
import com.quaralia.mobileoa.actys.MOALoginActivity;
import com.quaralia.mobileoa.actys.MOALoginActivityTest;
import com.quaralia.mqtt.MqttManager;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import server.StandInServer;

/** Push: after login the app subscribes at the broker (mosquitto on 127.0.0.1:1883); messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class FrmMqttServiceTest {

	NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	// This run's own device id: it gives the app its own client id at the broker, and it marks the
	// run's messages, so other clients on the shared topic neither take over its session nor count here.
	String run = UUID.randomUUID().toString();

	/**
	 * Matches on the text plus the run id, so notifications from other runs are ignored; returns
	 * null when none matches.
	 */
	Notification own(String text) {
		for (Notification shown : shadowOf(manager).getAllNotifications()) {
			if ((text + run).equals(shown.extras.getString(Notification.EXTRA_TEXT))) {
				return shown;
			}
		}
		return null;
	}

	NotificationChannel send(MqttClient broker, String text) throws Exception {
		// Publishes with QoS 1 and without retain, waits for the matching notification and returns
		// its channel, which holds the sound and vibration settings.
		broker.publish("EpointAllClientTopic", (text + run).getBytes("UTF-8"), 1, false);
		AddressBookDaoTest.waitFor(() -> own(text) != null);
		return manager.getNotificationChannel(own(text).getChannelId());
	}

	@Test
	public void afterLoginMessagesBecomeNotificationsAsSetAndLogoutStopsPush() throws Exception {
		StandInServer server = StandInServer.start(0);
		MqttClient broker = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
		try {
			ConfigStore.putString("MOA_PLATFORM_ADDRESS", server.url());
			shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(run);
			MOALoginActivity activity = MOALoginActivityTest.login("zhangsan", "123456");
			AddressBookDaoTest.waitFor(activity::isFinishing);
			Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			// Robolectric does not start services by itself, so the service is created and started
			// by hand with the queued intent.
			Robolectric.buildService(FrmMqttService.class, start).create().startCommand(0, 1);
			final MqttManager client = FrmMqttService.createClient();
			AddressBookDaoTest.waitFor(client::isConnected);

			broker.connect();
			// With the default settings the first message's channel vibrates.
			assertTrue(send(broker, "新的待办").shouldVibrate());

			MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_SOUND", false);
			MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_VIBA", false);
			// After sound and vibration are turned off, the next message's channel has no sound
			// and does not vibrate.
			NotificationChannel quiet = send(broker, "会议通知");
			assertNull(quiet.getSound());
			assertFalse(quiet.shouldVibrate());

			MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY", false);
			// No wait can detect a notification that never comes, so the test sleeps one second
			// and then checks that none was shown.
			broker.publish("EpointAllClientTopic", ("不显示" + run).getBytes("UTF-8"), 1, false);
			Thread.sleep(1000);
			assertNull(own("不显示"));

			MOAUtil.logout(activity);
			assertFalse(MOAUtil.isLoggedIn());
			assertEquals(FrmMqttService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
			Intent login = shadowOf(activity).getNextStartedActivity();
			assertEquals(MOALoginActivity.class.getName(), login.getComponent().getClassName());
			// The login screen is started with FLAG_ACTIVITY_NEW_TASK.
			assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			AddressBookDaoTest.waitFor(() -> !client.isConnected());
		} finally {
			// The finally block always releases the broker client and the server, even when an
			// assertion fails; disconnect is called only when the client is still connected.
			if (broker.isConnected()) {
				broker.disconnect();
			}
			broker.close();
			server.stop();
		}
	}
}
