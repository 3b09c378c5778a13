/*
 * Shows a toast built from the frm_toast layout, with the given background resource behind the
 * text. If building it throws, a plain system toast is shown instead. The private constructor does
 * all the work, so each showToast call creates and shows one toast, and null text shows nothing.
 */
package com.quaralia.frame.core.controls;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quaralia.frame.core.resource.ResourceHelper;

// 自定义的Toast
public class ToastHelper {
	private ToastHelper(Context context, CharSequence text, int duration,
			int image) {
		// A null context also returns silently, without the fallback toast.
		if (text == null || context == null)
			return;
		try {
			this.context = context;
			Toast toast = new Toast(context);
			View view = LayoutInflater.from(context)
					.inflate(ResourceHelper.getLayoutId("frm_toast"), null);
			TextView msg = ((TextView) view
					.findViewById(ResourceHelper.getId("messageItem")));
			msg.setBackgroundResource(image);
			msg.setText(text);
			toast.setDuration(duration);
			toast.setView(view);
			toast.show();
		} catch (Exception e) {
			// Any failure, such as a layout or view ID that cannot be resolved, falls back to the
			// standard text toast with the same duration.
			Toast.makeText(context, text, duration).show();
		}
	}

	public Context context;

	public static void showShort(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_SHORT,
				ResourceHelper.getDrawableId("toastbg"));
	}

	public static void showToast(Context context, CharSequence text,
			int duration, int image) {
		if (text != null) {
			new ToastHelper(context, text, duration, image);
		}
	}

	public static void showLong(Context context, CharSequence text) {
		showToast(context, text, Toast.LENGTH_LONG, ResourceHelper.getDrawableId("toastbg"));
	}
}
