/*
 * Decides whether the intro page is due by reading a ConfigStore flag, opens MOAIntroActivity, and
 * records the flag once the page is shown. It also renders intro drawables into reduced bitmaps.
 * Callers are expected to run isIntroNeeded, then showIntro, then markIntroShown, because nothing
 * here sets the flag by itself.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.actys.MOAIntroActivity;

/**
 * 介绍页的帮助类：首次运行时显示一次介绍页
 */
public class AboutActionHelper {

	/**
	 * 介绍页的图片，按屏幕一半的大小绘制以节省内存
	 */
	public static Bitmap getIntroBitmap(Context context, int drawableRes) {
		Drawable drawable = context.getResources().getDrawable(drawableRes);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Each dimension is half the screen size, so 1080x1920 gives 540x960. Math.max keeps both
		// sizes at least 1, and RGB_565 stores two bytes per pixel with no alpha.
		int width = Math.max(1, dm.widthPixels / 2);
		int height = Math.max(1, dm.heightPixels / 2);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static boolean isIntroNeeded() {
		// Any value other than "1", including a missing key, means the intro is still needed.
		return !"1".equals(ConfigStore.getValue("MOA_KEY_IntroShown"));
	}

	public static void showIntro(Activity activity) {
		activity.startActivity(new Intent(activity, MOAIntroActivity.class));
	}

	public static void markIntroShown() {
		ConfigStore.setValue("MOA_KEY_IntroShown", "1");
	}
}
