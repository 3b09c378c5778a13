package com.quaralia.mobileoa.model;

/**
 * 消息推送的设置：通知、声音、振动、微消息
 */
public class MOASetMessagePushModel {

	private boolean notifhyEnable;
	private boolean soundEnable;
	private boolean vibaEnable;
	private boolean microBackEnable;

	public boolean isNotifhyEnable() {
		return notifhyEnable;
	}

	public void setNotifhyEnable(boolean notifhyEnable) {
		this.notifhyEnable = notifhyEnable;
	}

	public boolean isSoundEnable() {
		return soundEnable;
	}

	public void setSoundEnable(boolean soundEnable) {
		this.soundEnable = soundEnable;
	}

	public boolean isVibaEnable() {
		return vibaEnable;
	}

	public void setVibaEnable(boolean vibaEnable) {
		this.vibaEnable = vibaEnable;
	}

	public boolean isMicroBackEnable() {
		return microBackEnable;
	}

	public void setMicroBackEnable(boolean microBackEnable) {
		this.microBackEnable = microBackEnable;
	}
}
