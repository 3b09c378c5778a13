/*
 * Turns byte counts into readable sizes and totals the bytes under a file or folder by recursing
 * into its children. It also wraps media scanning, file opening, byte saving and stack-trace
 * capture. formatSize and getDirectorySize only delegate to format and getFileSize.
 */
package com.quaralia.frame.core.file;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;

/**
 * 文件大小的计算与显示，以及文件的保存、打开和扫描
 */
public class FileSizeFormatter {

	/**
	 * 字节数（字符串）显示为B、KB、MB或GB，不是数字时按0
	 */
	public static String format(String bytes) {
		double size;
		try {
			// Any parse failure, including a null argument, falls through to size 0, which formats
			// as "0B".
			size = Double.parseDouble(bytes);
		} catch (Exception e) {
			size = 0;
		}
		String[] units = { "B", "KB", "MB", "GB" };
		int unit = 0;
		// Divides by 1024 until the value is below 1024 or the unit reaches GB. For example,
		// "1536" becomes 1.5 and then "1.5KB", and "1048576" becomes "1MB" because "0.##" drops
		// trailing zeros.
		while (size >= 1024 && unit < units.length - 1) {
			size = size / 1024;
			unit++;
		}
		return new DecimalFormat("0.##").format(size) + units[unit];
	}

	public static String formatSize(String bytes) {
		return format(bytes);
	}

	/**
	 * 文件或文件夹（含子文件夹）的大小，单位KB
	 */
	public static double getFileSize(File file) {
		return getBytes(file) / 1024.0;
	}

	public static double getDirectorySize(File dir) {
		return getFileSize(dir);
	}

	static long getBytes(File file) {
		// listFiles returns null for a plain file, so a file counts its own length. A folder sums
		// its children recursively, and an empty folder gives 0.
		File[] children = file.listFiles();
		if (children == null) {
			return file.length();
		}
		long size = 0;
		for (File child : children) {
			size += getBytes(child);
		}
		return size;
	}

	public static void scanFile(Context context, String path, MediaScannerConnection.OnScanCompletedListener listener) {
		MediaScannerConnection.scanFile(context, new String[] { path }, null, listener);
	}

	public static void openFile(Context context, File file) {
		FileOpenUtil.openFile(context, file);
	}

	public static void saveBytes(byte[] bytes, String path) throws IOException {
		File file = new File(path);
		// Missing parent folders are created before the stream opens, and the finally block closes
		// the stream even when write throws.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}

	public static String getStackTraceText(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
