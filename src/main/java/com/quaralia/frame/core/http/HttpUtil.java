/*
 * Performs a plain HTTP GET and reads the whole body as UTF-8 text, returning null on any
 * IOException or non-2xx status.
 */
package com.quaralia.frame.core.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP请求
 */
public class HttpUtil {

	/**
	 * GET请求，返回UTF-8文本；连接失败或状态码不是2xx时返回null
	 */
	public static String get(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			// Integer division groups statuses by hundreds: 204 gives 2 and passes, while 304 or
			// 404 give 3 or 4 and return null.
			if (conn.getResponseCode() / 100 != 2) {
				return null;
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				// Runs on every exit path, including the early null return and the catch.
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4096-byte chunks until read returns -1, buffering everything in memory before
		// decoding.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
