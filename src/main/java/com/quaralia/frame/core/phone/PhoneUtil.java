/*
 * Opens the dialer for a number through CallHelper.dial.
 */
package com.quaralia.frame.core.phone;

import android.content.Context;

import com.quaralia.frame.core.helper.CallHelper;

public class PhoneUtil {

	public static void callPhone(Context context, String phoneNumber) {
		CallHelper.dial(context, phoneNumber);
	}
}
