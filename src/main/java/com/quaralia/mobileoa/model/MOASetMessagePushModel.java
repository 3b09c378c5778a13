/*
 * Holds the four push switches (notification, sound, vibration and micro message) as plain flags
 * with getters and setters. A new instance starts with all four false, because boolean fields
 * default to false. Nothing in the class reads or writes storage.
 */
package com.quaralia.mobileoa.model;

/**
 * 消息推送的设置：通知、声音、振动、微消息
 */
public class MOASetMessagePushModel {

	private boolean notifyEnable;
	private boolean soundEnable;
	private boolean vibrateEnable;
	private boolean microBackEnable;

	public boolean isNotifyEnable() {
		return notifyEnable;
	}

	public void setNotifyEnable(boolean notifyEnable) {
		this.notifyEnable = notifyEnable;
	}

	public boolean isSoundEnable() {
		return soundEnable;
	}

	public void setSoundEnable(boolean soundEnable) {
		this.soundEnable = soundEnable;
	}

	public boolean isVibrateEnable() {
		return vibrateEnable;
	}

	public void setVibrateEnable(boolean vibrateEnable) {
		this.vibrateEnable = vibrateEnable;
	}

	public boolean isMicroBackEnable() {
		return microBackEnable;
	}

	public void setMicroBackEnable(boolean microBackEnable) {
		this.microBackEnable = microBackEnable;
	}
}
