/*
 * Checks the server for a newer app version and offers to download it. checkUpdate runs an
 * UpdateCheckTask in the background. Its result listener compares the reported version with the
 * installed version name, and when an update qualifies it shows a dialog whose positive button
 * starts an ApkDownloadTask writing into the update folder. When there is no result or no
 * qualifying update, the optional UpdateCallback runs instead, so the caller can continue its own
 * flow.
 */
package com.quaralia.frame.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.download.ApkDownloadTask;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.util.DeviceUtil;
import com.quaralia.frame.model.VersionInfo;
import com.quaralia.zhhn.action.MainAction;
import com.quaralia.zhhn.task.UpdateCheckTask;

import java.io.File;
import java.io.IOException;

public class UpdateChecker {

    public static String getCurrentVersion() {
        return DeviceUtil.getVersionName(AppUtil.getApplicationContext());
    }

    public static String getApkPath(String version) {
        // For version "2.1" this gives the storage path followed by /update/updateV2.1.apk.
        return AppUtil.getStoragePath() + "/update/updateV" + version + ".apk";
    }

    /**
     * Canonicalizes both paths, so a version string with separators or ".." that resolves outside
     * the update folder fails the parent check. An IOException also returns false.
     */
    private static boolean isApkPathInUpdateDir(String version) {
        try {
            File base = new File(AppUtil.getStoragePath() + "/update").getCanonicalFile();
            File apk = new File(getApkPath(version)).getCanonicalFile();
            return base.equals(apk.getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    public static void checkUpdate(final Activity activity, final UpdateCallback updateCallback) {
        UpdateCheckTask task = new UpdateCheckTask();
        task.listener = new BackgroundTask.ResultListener() {
            @Override
            public void refresh(final Object result) {
                if (result != null) {
                    final VersionInfo versionInfo = (VersionInfo) result;
                    if (!getCurrentVersion().equals(versionInfo.version) && versionInfo.updateUrl.startsWith("http://" + MainAction.ip + "/")
                            && isApkPathInUpdateDir(versionInfo.version)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(versionInfo.updateInfo);
                        builder.setTitle("新版本V" + versionInfo.version);
                        builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                ApkDownloadTask downloader = new ApkDownloadTask(activity, versionInfo.updateUrl, getApkPath(versionInfo.version));
                                downloader.start();
                            }
                        });

                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            // Cancel only closes the dialog; updateCallback is not called on this
                            // path.
                            public void onClick(DialogInterface dialog, int whichButton) {
                            }
                        });
                        builder.create().show();
                    } else {
                        if (updateCallback != null) {
                            updateCallback.deal();
                        }
                    }
                } else {
                    if (updateCallback != null) {
                        updateCallback.deal();
                    }
                }
            }
        };
        task.start();
    }

    public interface UpdateCallback {
        void deal();
    }
}
