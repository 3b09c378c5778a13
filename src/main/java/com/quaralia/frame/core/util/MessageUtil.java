/*
 * Shows a non-null message as a short toast through ToastHelper and ignores null messages.
 */
package com.quaralia.frame.core.util;

import android.content.Context;

import com.quaralia.frame.core.controls.ToastHelper;

public class MessageUtil {
    public static void showMessage(final Context context, String message) {
        if (message != null) {
            ToastHelper.showShort(context, message);
        }

    }
}
