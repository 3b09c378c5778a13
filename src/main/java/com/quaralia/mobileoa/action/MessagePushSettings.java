/*
 * Keeps the push settings as ConfigStore flags and turns incoming push messages into system
 * notifications that follow them. Each flag is stored inverted: setPushFlag writes "0" for enabled
 * and "1" for disabled, and getMessagePushSettings treats any value but "1" as enabled.
 * showPushNotification reads the settings again on every call.
 */
package com.quaralia.mobileoa.action;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;
import com.quaralia.zhhn.R;

/**
 * 设置MessagePush当前推送状态类
 */
public class MessagePushSettings { 
	private static int messagePushLimit = 10;

	/**
	 * Serves as the notification id and grows after each post, so each message gets a new id under
	 * its topic tag and does not replace an earlier one.
	 */
	private static int notifyCount = 0;

	public static MOASetMessagePushModel getMessagePushSettings() {
		MOASetMessagePushModel msg_push_model = new MOASetMessagePushModel();
		String notif = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY");
		msg_push_model.setNotifyEnable(!notif.equals("1"));

		String sound = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_SOUND");
		msg_push_model.setSoundEnable(!sound.equals("1"));

		String viba = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_VIBA");
		msg_push_model.setVibrateEnable(!viba.equals("1"));

		String microSet = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE");
		msg_push_model.setMicroBackEnable(!microSet.equals("1"));

		return msg_push_model;
	}

	/**
	 * 收到推送消息：按推送设置（通知、声音、振动）显示为通知
	 */
	public static void showPushNotification(String topic, String message) {
		MOASetMessagePushModel setting = getMessagePushSettings();
		if (!setting.isNotifyEnable()) {
			return;
		}
		Context context = AppUtil.getApplicationContext();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Bit mask of the enabled defaults; on Android O and later it only names the channel.
		int defaults = (setting.isSoundEnable() ? Notification.DEFAULT_SOUND : 0)
				| (setting.isVibrateEnable() ? Notification.DEFAULT_VIBRATE : 0);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 声音和振动由渠道决定，每种组合一个渠道
			NotificationChannel channel = new NotificationChannel("MessagePush" + defaults, "消息推送",
					NotificationManager.IMPORTANCE_DEFAULT);
			if (!setting.isSoundEnable()) {
				channel.setSound(null, null);
			}
			channel.enableVibration(setting.isVibrateEnable());
			manager.createNotificationChannel(channel);
			builder = new Notification.Builder(context, channel.getId());
		} else {
			// Before O, sound and vibration come from setDefaults on the notification itself.
			builder = new Notification.Builder(context).setDefaults(defaults);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true);
		manager.notify(topic, notifyCount++, builder.build());
	}
	public static  void setPushFlag(String key, boolean enabled) {
		String value = null;
		if (enabled) {
			value = "0";
		} else {
			value = "1";
		}

		ConfigStore.put(key, value);
		return;
	}
}
