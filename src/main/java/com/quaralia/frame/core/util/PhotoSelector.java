/*
 * Launches the camera or the gallery picker from a Fragment, then resolves the chosen image to a
 * local path. The camera's target path is stored in this instance between openCamera and the
 * result, so the same instance must be kept until onActivityResult. Gallery results are resolved
 * by querying the returned Uri.
 */
package com.quaralia.frame.core.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.date.DateUtil;

import java.io.File;
import java.util.Date;

/**
 * 拍照或从系统相册选一张图片，结果返回到Fragment的onActivityResult，再取图片的本地路径
 */
public class PhotoSelector {
	/**
	 * Default photo folder under AppUtil's storage path; setSavePath must be called before
	 * openCamera to take effect.
	 */
	private String savePath = AppUtil.getStoragePath() + "/cache/";
	private String cameraImagePath;

	/**
	 * 拍照图片保存的目录
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void openCamera(Fragment fragment, int requestCode) {
		// The file name is the current time to the second plus ".jpg", so each capture gets its
		// own name unless two fall in the same second.
		File file = new File(savePath, DateUtil.format(new Date(), "yyyyMMddHHmmss") + ".jpg");
		file.getParentFile().mkdirs();
		// Recorded before launching because the camera writes to EXTRA_OUTPUT and its result
		// Intent need not carry the path; getCameraImagePath returns this value.
		cameraImagePath = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		fragment.startActivityForResult(intent, requestCode);
	}

	public void openAlbum(Fragment fragment, int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		fragment.startActivityForResult(intent, requestCode);
	}

	public String getCameraImagePath() {
		// Null until openCamera has run on this instance.
		return cameraImagePath;
	}

	/**
	 * 相册返回的图片的本地路径，取不到时返回null
	 */
	public String getAlbumImagePath(Activity activity, Intent data) {
		String path = null;
		// Queries the DATA column of the picked Uri and reads only the first row; a null cursor or
		// an empty result leaves path null.
		Cursor cursor = activity.getContentResolver().query(data.getData(),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(0);
			}
			cursor.close();
		}
		return path;
	}
}
