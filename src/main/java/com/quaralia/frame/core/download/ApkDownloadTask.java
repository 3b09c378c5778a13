/*
 * A thread that copies the response for a URL into filePath through HttpURLConnection and, once
 * the copy finishes, asks FileOpenUtil to open the file. Start it with start(), not run(), so the
 * network work stays off the calling thread.
 */
package com.quaralia.frame.core.download;

import android.content.Context;

import com.quaralia.frame.core.file.FileOpenUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件（应用安装包）到指定路径，完成后打开它
 */
public class ApkDownloadTask extends Thread {

	Context context;
	String url;
	String filePath;

	public ApkDownloadTask(Context context, String url, String filePath) {
		this.context = context;
		this.url = url;
		this.filePath = filePath;
	}

	@Override
	public void run() {
		File file = new File(filePath);
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Allows 10 s to connect and 30 s of waiting on each read.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Any status other than 200 ends the task without notice, before the output file is
			// created.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return;
			}
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.close();
			in.close();
			conn.disconnect();
			FileOpenUtil.openFile(context, file);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one while opening the file, deletes the file so no partial
			// download is left behind.
			file.delete();
		}
	}
}
