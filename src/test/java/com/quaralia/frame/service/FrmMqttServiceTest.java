package com.quaralia.frame.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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
import org.robolectric.shadows.ShadowNotificationManager;

import server.StandInServer;

/** Push: after login the app subscribes at the broker (mosquitto on 127.0.0.1:1883); messages become notifications. */
@RunWith(RobolectricTestRunner.class)
public class FrmMqttServiceTest {

	@Test
	public void afterLoginMessagesBecomeNotificationsAsSetAndLogoutStopsPush() throws Exception {
		StandInServer server = StandInServer.start(0);
		MqttClient broker = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
		try {
			ConfigStore.putString("MOA_PLATFORM_ADDRESS", server.url());
			MOALoginActivity activity = MOALoginActivityTest.login("zhangsan", "123456");
			AddressBookDaoTest.waitFor(activity::isFinishing);
			Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			Robolectric.buildService(FrmMqttService.class, start).create().startCommand(0, 1);
			final MqttManager client = FrmMqttService.createClient();
			AddressBookDaoTest.waitFor(client::isConnected);

			broker.connect();
			NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			ShadowNotificationManager notifications = shadowOf(manager);
			broker.publish("EpointAllClientTopic", "新的待办".getBytes("UTF-8"), 1, false);
			AddressBookDaoTest.waitFor(() -> notifications.size() == 1);
			Notification shown = notifications.getAllNotifications().get(0);
			assertEquals("新的待办", shown.extras.getString(Notification.EXTRA_TEXT));
			assertTrue(manager.getNotificationChannel(shown.getChannelId()).shouldVibrate());

			MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_SOUND", false);
			MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_VIBA", false);
			broker.publish("EpointAllClientTopic", "会议通知".getBytes("UTF-8"), 1, false);
			AddressBookDaoTest.waitFor(() -> notifications.size() == 2);
			for (Notification quiet : notifications.getAllNotifications()) {
				if ("会议通知".equals(quiet.extras.getString(Notification.EXTRA_TEXT))) {
					assertNull(manager.getNotificationChannel(quiet.getChannelId()).getSound());
					assertFalse(manager.getNotificationChannel(quiet.getChannelId()).shouldVibrate());
				}
			}

			MessagePushSettings.setPushFlag("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY", false);
			broker.publish("EpointAllClientTopic", "不显示".getBytes("UTF-8"), 1, false);
			Thread.sleep(1000);
			assertEquals(2, notifications.size());

			MOAUtil.logout(activity);
			assertFalse(MOAUtil.isLoggedIn());
			assertEquals(FrmMqttService.class.getName(),
					shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
			Intent login = shadowOf(activity).getNextStartedActivity();
			assertEquals(MOALoginActivity.class.getName(), login.getComponent().getClassName());
			assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
			AddressBookDaoTest.waitFor(() -> !client.isConnected());
		} finally {
			if (broker.isConnected()) {
				broker.disconnect();
			}
			broker.close();
			server.stop();
		}
	}
}
