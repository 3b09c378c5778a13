/*
 * Static helpers for attachment folders and file sizes. It also launches the camera or the gallery
 * from an Activity with fixed request codes 0 and 1, so onActivityResult can tell the two apart.
 */
package com.quaralia.mobileoa.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 附件文件的操作：建目录、取大小，以及为附件拍照、从相册选图
 */
public class FileUtil {

	/**
	 * 目录不存在时创建（含上级目录）
	 */
	public static void createDir(String path) {
		File dir = new File(path);
		// An existing folder is left as it is.
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/**
	 * 文件大小，单位字节
	 */
	public static long getFileSize(File file) {
		// File.length returns 0 for a missing file.
		return file.length();
	}

	/**
	 * 打开相机，照片存到file；结果以请求码0回到activity的onActivityResult
	 */
	public static void takePhoto(Activity activity, File file) {
		// The parent folder is created first so the camera app has a place to write the photo.
		createDir(file.getParent());
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		activity.startActivityForResult(intent, 0);
	}

	/**
	 * 打开相册选一张图片；结果（图片的Uri）以请求码1回到activity的onActivityResult
	 */
	public static void pickImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 1);
	}
}
