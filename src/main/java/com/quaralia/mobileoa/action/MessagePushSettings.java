package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOASetMessagePushModel;

/**
 * 设置MessagePush当前推送状态类
 */
public class MessagePushSettings { 
	/**
	 * Not read anywhere in this class.
	 */
	private static int messagePushLimit = 10;

	public static MOASetMessagePushModel getMessagePushSettings() {
		MOASetMessagePushModel msg_push_model = new MOASetMessagePushModel();
		String notif = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_NOTIFY");
		// The stored flags are inverted: "1" means turned off, and any other value, including an
		// unset one, means turned on.
		msg_push_model.setNotifhyEnable(!notif.equals("1"));

		String sound = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_SOUND");
		msg_push_model.setSoundEnable(!sound.equals("1"));

		String viba = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_VIBA");
		msg_push_model.setVibaEnable(!viba.equals("1"));

		String microSet = ConfigStore
				.get("MOAConfigKeys_MESSAGEPUSH_SET_MICRONEWRECEIVE");
		msg_push_model.setMicroBackEnable(!microSet.equals("1"));

		return msg_push_model;
	}

	public static void setPushSetting(String key, String value) {
	}
	public static  void setPushFlag(String KEY, boolean enabled) {
		String value = null;
		// Written inverted to match getMessagePushSettings: enabled is stored as "0" and disabled
		// as "1".
		if (enabled) {
			value = "0";
		} else {
			value = "1";
		}

		ConfigStore.put(KEY, value);
		return;
	}
}
