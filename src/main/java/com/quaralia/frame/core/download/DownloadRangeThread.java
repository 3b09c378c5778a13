/*
 * Downloads one byte range of a URL into a shared local file, writing at the range's offset
 * through RandomAccessFile. run tries an HTTP Range request first, and if that throws it falls
 * back to fetching the whole resource from offset 0. The owning DownloadThread polls isFinished,
 * isFailed and getDownloadedBytes. This thread reads owner.cancelled to stop early and
 * owner.totalSize to tell when a stream of unknown length is complete.
 */
package com.quaralia.frame.core.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 负责断点续传的线程类
 * 
 * 
 */
public class DownloadRangeThread extends Thread {
	private File file;
	private URL url;
	private int startPos;
	private int endPos;
	/**
	 * The next file offset to write. It starts at startPos and grows by each read, including any
	 * overshoot past endPos.
	 */
	private int currentPos;
	private boolean finished = false;
	/**
	 * Bytes credited to this range. The owner adds them to its total for progress and stall
	 * checks.
	 */
	private int downloadedBytes = 0;
	private boolean failed = false;
	private String errorMessage;
	public DownloadThread owner;

	/**
	 * 构造函数，设置好必要参数
	 * 
	 * @param url
	 *            被下载资源的url
	 * @param file
	 *            待写入的本地文件
	 * @param startPos
	 *            开始位置：通过startPos和endPos,可以将要下载的文件划分成多块
	 * @param endPos
	 *            结束位置
	 * @param parent
	 *            所属的下载任务
	 */
	public DownloadRangeThread(URL url, File file, int startPos, int endPos,
			DownloadThread parent) {
		this.url = url;
		this.file = file;
		this.startPos = startPos;
		this.currentPos = startPos;
		this.endPos = endPos;
		this.owner = parent;
	}

	/**
	 * 从文件开头下载url指向的完整资源到本地文件
	 */
	private void downloadFromStart() throws IOException {

		// Writes from offset 0 whatever startPos is. Any answer other than 200, including 206,
		// sets failed.
		byte[] buffer = new byte[1024];
		int len = 0;
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setAllowUserInteraction(true);
		Log.i("RangeDownload", "startPosition=" + startPos + "endPosition=" + endPos);
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.seek(0);
		int code = http.getResponseCode();
		Log.i("RangeDownload", "getResponseCode=" + code);
		if (code == 200) {
			BufferedInputStream bis = new BufferedInputStream(
					http.getInputStream());
			while ((len = bis.read(buffer, 0, 1024)) != -1) {
				out.write(buffer, 0, len);
				downloadedBytes += len;
				// 如果下载线程被用户撤销，向服务器发消息停止发送数据
				if (owner.cancelled) {
					Log.i("RangeDownload", "FileThread cancelDownload");
					http.disconnect();
					break;
				}
			}
			// Set both at the end of the stream and after a cancel break, so a cancelled fallback
			// still reports finished.
			finished = true;
			bis.close();
			out.close();
		} else {
			out.close();
			http.disconnect();
			this.failed = true;
			errorMessage = "下载中断，服务器ResponseCode=" + code;
		}
		Log.i("RangeDownload", "downloadSize=" + downloadedBytes + "endPosition="
				+ endPos);
	}

	/**
	 * 尝试按照Http协议，发送range分段下载指定内容
	 */
	private void downloadWithRange() throws IOException {
		byte[] buffer = new byte[1024];
		int len = 0;
		HttpURLConnection http = (HttpURLConnection) url.openConnection();
		http.setAllowUserInteraction(true);
		// 将http头的range参数设置为本线程负责的范围
		http.setRequestProperty("Range", "bytes=" + startPos + "-" + endPos);
		Log.i("RangeDownload", "startPosition=" + startPos + "endPosition=" + endPos);
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.seek(startPos);
		int code = http.getResponseCode();
		Log.i("RangeDownload", "getResponseCode=" + code);
		// 状态码=206，Partial Content，表示客户端进行了范围请求，服务端成功执行了这部分的 GET 请求
		// 状态码=200，表示服务器返回了完整内容
		if (code == 200 || code == 206) {
			BufferedInputStream bis = new BufferedInputStream(
					http.getInputStream());
			// 状态码=200时内容从文件开头开始，先跳过本线程开始位置之前的数据
			int skip = code == 200 ? startPos : 0;
			while (skip > 0 && (len = bis.read(buffer, 0, Math.min(1024, skip))) != -1) {
				skip -= len;
			}
			// The last read can run past endPos. Every byte read is still written to the file, but
			// only the part inside the range is counted.
			while (currentPos <= endPos) {
				if ((len = bis.read(buffer, 0, 1024)) == -1) {
					break;
				}
				out.write(buffer, 0, len);
				currentPos += len;
				// 已收到的数据多于请求的结尾时，以请求的为准
				if (currentPos > endPos) {
					// Only the bytes up to and including endPos are counted. For example, with
					// endPos 9, currentPos 12 and len 5, that adds 5 - 3 + 1 = 3.
					downloadedBytes += (len - (currentPos - endPos) + 1);
				} else {
					downloadedBytes += len;
				}
				// 如果下载线程被用户撤销，向服务器发消息停止发送数据
				if (owner.cancelled) {
					Log.i("RangeDownload", "FileThread cancelDownload");
					http.disconnect();
					break;
				}
			}
			// Marked finished only if exactly endPos - startPos + 1 bytes were counted, or, when the
			// size is unknown, once the stream has ended. A short read leaves it unfinished, which
			// the owner sees as a stall.
			if (endPos - startPos == downloadedBytes - 1
					|| (owner.totalSize == -1 && len == -1)) {
				finished = true;
				Log.i("RangeDownload", "FileThread finished---------------------");
			} else {
				Log.i("RangeDownload", "FileThread break---------------------");
			}
			bis.close();
			out.close();
		} else {// 下载中断
			out.close();
			http.disconnect();
			this.failed = true;
			errorMessage = "下载中断，服务器ResponseCode=" + code;
		}
		Log.i("RangeDownload", "downloadSize=" + downloadedBytes + "endPosition="
				+ endPos);
	}

	public boolean isFinished() {
		return finished;
	}

	public int getDownloadedBytes() {
		return downloadedBytes;
	}

	public boolean isFailed() {
		return failed;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	@Override
	public void run() {
		// Any exception in the ranged attempt, including an I/O error partway through the stream,
		// restarts the download with downloadFromStart. downloadedBytes is not reset, so bytes
		// already counted stay in the total. A failure in the fallback is only printed, and both
		// flags keep their values.
		try {
			downloadWithRange();
		} catch (Exception ex) {
			ex.printStackTrace();
			Log.i("RangeDownload", String.valueOf(ex.getMessage()));
			try {
				downloadFromStart();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
