/*
 * Static helpers that query or act on the device through Android system services: identifiers,
 * screen size and layout, installed packages, app version, notifications and SMS. Each call
 * fetches what it needs from the given Context and keeps no state, so the helpers can be called in
 * any order. getDeviceId falls back to getMacAddress, and cancelAllNotifications delegates to
 * cancelNotification.
 */
package com.quaralia.frame.core.util;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

/**
 * 设备工具类， 包含获取设备相关参数的函数
 */
public class DeviceUtil {

    /**
     * 获取手机IME，对于平板电脑, 没有IME时返回Mac
     */
    public static String getDeviceId(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // The telephony ID is used when it is non-null and non-empty; otherwise the Wi-Fi MAC is
        // returned, which is an empty string if that lookup throws.
        if (tm.getDeviceId() != null && !"".equals(tm.getDeviceId())) {
            return tm.getDeviceId();
        } else {
            return getMacAddress(ctx);
        }
    }

    public static void sendSms(Context ctx, String phoneNumber, String msg) {
        Uri uri = Uri.parse("smsto:" + phoneNumber);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", msg);
        ctx.startActivity(it);
    }

    /**
     * 取消Android系统通知栏消息
     */
    public static void cancelNotification(String businessId, String notifyId, Context ctx) {
        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // If either ID is null or empty, every notification from this app is cancelled, which is
        // how cancelAllNotifications works.
        if (TextUtils.isEmpty(businessId) || TextUtils.isEmpty(notifyId)) {
            notificationManager.cancelAll();
        } else {
            // The ID to cancel is the sum of the two numbers, e.g. businessId "100" and notifyId
            // "5" cancel ID 105; if either string fails to parse, ID 1 is cancelled instead.
            int notifyIdInt = 1;
            try {
                int businessIdInt = Integer.parseInt(businessId);
                notifyIdInt = businessIdInt + Integer.parseInt(notifyId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            notificationManager.cancel(notifyIdInt);
        }
    }

    /**
     * 取消所有的通知消息
     */
    public static void cancelAllNotifications(Context ctx) {
        cancelNotification(null, null, ctx);
    }

    /**
     * 检查应用是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // A package that is not found leaves installed false; flags 0 requests only basic package
        // info.
        boolean installed = false;
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            if (info != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * 通过WifiManager获取物理地址
     */
    public static String getMacAddress(Context ctx) {
        // Any exception, such as a missing Wi-Fi service or connection info, yields an empty
        // string instead of propagating.
        try {
            WifiManager wifimgr = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifimgr.getConnectionInfo();
            return info.getMacAddress();
        } catch (Exception e) {
            return "";
        }

    }

    /**
     * 获取手机屏幕宽度
     */
    public static int getScreenWidth(Context ctx) {
        // Pixel size of the default display as reported by the deprecated Display getWidth and
        // getHeight.
        return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();

    }

    /**
     * 获取手机屏幕高度
     */
    public static int getScreenHeight(Context ctx) {
        return ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

    }

    /**
     * 由一个Context对象获取该应用的版本名称, 例如： 3.0.1
     */
    public static String getVersionName(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up the calling app's own package, named by ctx.
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info.versionName;
    }

    /**
     * 判断是否是大屏幕设备
     */
    public static boolean isLargeScreen(Context ctx) {
        int screenLayout = ctx.getResources().getConfiguration().screenLayout;
        // Size classes are ordered, so this holds for large and extra-large screens.
        return (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

}
