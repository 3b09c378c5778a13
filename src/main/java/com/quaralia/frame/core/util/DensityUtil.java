/*
 * Converts dp values to whole pixels using the screen density.
 */
package com.quaralia.frame.core.util;

import android.content.Context;

/**
 * dp与像素的换算
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel; 3dp at
		// density 1.5 gives 4.5+0.5, which is 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}
}
