/*
 * Hides the soft keyboard for the window holding a given EditText, using the application context
 * from AppUtil so no Activity is needed.
 */
package com.quaralia.frame.core.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaralia.frame.core.app.AppUtil;

public class KeyboardUtil {
	
	public static void hideKeyboard(EditText et) {
		InputMethodManager imm = (InputMethodManager) AppUtil.getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	}
}
