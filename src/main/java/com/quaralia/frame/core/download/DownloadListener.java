/*
 * Callbacks keyed by download id; the byte counts are int, so sizes stay within Integer.MAX_VALUE
 * bytes.
 */
package com.quaralia.frame.core.download;

/**
 * 下载过程的回调，在下载线程中调用
 */
public interface DownloadListener {

	void onStart(long downloadId, int totalBytes);

	void onPercent(long downloadId, int downloadedBytes, int totalBytes);

	void onFinish(long downloadId, String filePath);

	void onPause(long downloadId);

	void onError(long downloadId, String message);
}
