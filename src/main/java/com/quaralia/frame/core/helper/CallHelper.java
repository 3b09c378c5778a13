/*
 * Opens the dialer with a prefilled number, or passes SMS sending to DeviceUtil.
 */
package com.quaralia.frame.core.helper;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.quaralia.frame.core.util.DeviceUtil;

/**
 * 打电话、发短信
 */
public class CallHelper {

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void dial(Context context, String phoneNumber) {
		// ACTION_DIAL only fills the "tel:" number into the dialer; the user still places the
		// call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
		context.startActivity(intent);
	}

	public static void sendSms(Context context, String phoneNumber, String body) {
		DeviceUtil.sendSms(context, phoneNumber, body);
	}
}
