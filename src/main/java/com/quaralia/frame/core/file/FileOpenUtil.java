/*
 * Derives a MIME type from the file extension and fires an ACTION_VIEW intent with it; the String
 * overload only wraps the path in a File.
 */
package com.quaralia.frame.core.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用系统中能打开该类型文件的应用打开文件
 */
public class FileOpenUtil {

	public static void openFile(Context context, String path) {
		openFile(context, new File(path));
	}

	public static void openFile(Context context, File file) {
		String name = file.getName();
		// Takes the text after the last dot; with no dot, lastIndexOf is -1 and the whole name is
		// used, so README gives readme.
		String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets callers pass a context that is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
		context.startActivity(intent);
	}
}
