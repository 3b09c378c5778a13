/*
 * Runs one download task. It first probes the URL for the total size and a server file name. It
 * then fetches the file in consecutive ranges of up to five MiB, each handled by a
 * DownloadRangeThread, while this thread polls once a second. Each poll reports progress and
 * checks for cancellation, failure, a deleted file or a stall. Status values written to
 * Frame_DownLoad are 0 at start, 1 on pause, 2 on stall and 4 on finish. Callbacks go through one
 * static listener shared by every task, and most status writes also happen only when that listener
 * is set. After finishing, pausing, stalling or throwing, the task asks DownloadManager to start
 * the next queued task.
 */
package com.quaralia.frame.core.download;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.data.DatabaseHelper;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class DownloadThread extends Thread {
	/**
	 * Static, so every task reports to whichever listener was set last. Callbacks run on download
	 * threads, not on the main thread.
	 */
	static DownloadListener listener;

	/**
	 * 设置downloadListener 下载监听器
	 */
	public static void setListener(DownloadListener listener) {
		DownloadThread.listener = listener;
	}

	private Context mContext;
	/**
	 * The number of ranges covering the bytes still missing. run recomputes it before splitting.
	 */
	private int blockCount = 5;
	private int blockSize;
	String url;
	String filePath;
	private long downloadId;
	/**
	 * Counts consecutive one-second polls with no progress. Reaching maxStallCount (30) ends the
	 * task with status 2.
	 */
	int stallCount;
	int lastDownloaded;
	File file;
	/**
	 * Holds -1 when the server gives no length. DownloadRangeThread then accepts the end of the
	 * stream as completion.
	 */
	int totalSize = 0;
	private int downloadedSize = 0;
	/**
	 * Read by the range thread on every chunk so that it can stop early. Set through setCancelled.
	 */
	public boolean cancelled;
	private static int block = 5;
	private static int maxStallCount = 30;

	/**
	 * 新建下载任务，自动生成downloadId
	 */
	public DownloadThread(String url, String filePath) {
		// Takes the next value of DownloadManager's persisted counter, so each newly added task
		// gets a distinct ID.
		this.url = url;
		this.filePath = filePath;
		this.downloadId = DownloadManager.getInstance(mContext)
				.generateDownloadId();
	}

	/**
	 * 指定downloadId,用于恢复下载
	 */
	public DownloadThread(String url, String filePath, long downloadId) {
		this.url = url;
		this.filePath = filePath;
		this.downloadId = downloadId;
	}

	/*
	 * 获取downloadId
	 */
	public long getDownloadId() {
		return downloadId;
	}

	/*
	 * 以downloadId更新状态和size
	 */
	void updateStatusAndSize(int status, int size) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("Status", status);
		values.put("FileSize", size);
		db.update("Frame_DownLoad", values, "DownloadId = ?",
				new String[] { String.valueOf(downloadId) });
	}

	/*
	 * 更新filesize
	 */
	void updateFileSize(int size, long downloadId) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("FileSize", size);
		db.update("Frame_DownLoad", values, "DownloadId = ?",
				new String[] { String.valueOf(downloadId) });
	}

	/*
	 * 删除记录
	 */
	void deleteRecord(long downloadId) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		db.delete("Frame_DownLoad", "DownloadId = ?",
				new String[] { String.valueOf(downloadId) });
	}

	// 设置上下文
	public void setContext(Context context) {
		this.mContext = context;
	}

	@Override
	public void run() {
		stallCount = 0;

		try {
			URL downloadUrl = new URL(url);
			HttpURLConnection urlcon;
			urlcon = (HttpURLConnection) downloadUrl
					.openConnection();
			// 获取文件大小
			totalSize = urlcon.getContentLength();
			Map<String, List<String>> map = urlcon.getHeaderFields();
			List<String> cl = map.get("Content-Length");
			List<String> cr = map.get("Content-Range");
			List<String> cd = map.get("Content-Disposition");
			// Only the headers are read from this probe connection. Each range opens its own
			// connection.
			urlcon.disconnect();
			// An explicit Content-Length header overrides getContentLength. Without it, the total
			// after the slash in Content-Range is used, so "bytes 0-99/2048" gives 2048.
			if (cl != null) {
				totalSize = Integer.parseInt(cl.get(0));
			} else if (cr != null) {
				String crv = cr.get(0);
				String vs = crv.substring(crv.indexOf("/") + 1);
				totalSize = Integer.parseInt(vs);
			}

			file = new File(filePath);
			// 获取文件名（从localPath获取）
			String fname = file.getName();
			if (cd != null) {
				String cdv = cd.get(0);
				// Takes the text after "filename=", matched case-insensitively, and strips one
				// leading and one trailing quote. For example, 'attachment; filename="a.pdf"'
				// gives a.pdf, and a header without "filename=" yields an empty name.
				int at = cdv.toLowerCase().indexOf("filename=");
				if (at >= 0) {
					cdv = cdv.substring(at + "filename=".length());
					if (cdv.startsWith("\"")) {
						cdv = cdv.substring(1);
					}
					if (cdv.endsWith("\"")) {
						cdv = cdv.substring(0, cdv.length() - 1);
					}
				} else {
					cdv = "";
				}
				String newfname = baseName(URLDecoder.decode(cdv));
				// The file is renamed only when the server name is non-empty, differs from the
				// local name, and the URL contains the local name. A clash with an existing file
				// gets an _n suffix, and the new path and name are saved to the row.
				if (!TextUtils.isEmpty(newfname) && url.contains(fname)
						&& !fname.equals(newfname)) {
					this.filePath = filePath.replace(fname, newfname);
					file = new File(filePath);
					if (file.exists()) {
						this.filePath = filePath.replace(newfname,
								DownloadManager.buildUniqueFileName(
										file.getParent(), newfname));
						file = new File(filePath);
					}

					updateLocalPath(filePath);
				}
			}

			// The size and status 0 are written only when a listener is set. Status 0 is what
			// countPending counts toward the limit of five.
			if (listener != null) {
				updateFileSize(totalSize, downloadId);
				updateStatusAndSize(0, totalSize);
				listener.onStart(downloadId, totalSize);// downLoadId, totalBytes
			}

			long localFileSize = file.length();
			// A local file already as large as the reported total counts as complete, with no
			// transfer at all.
			if (localFileSize == totalSize) {
				if (listener != null) {
					listener.onPercent(downloadId, totalSize, totalSize);
					listener.onFinish(downloadId, filePath);
					updateStatusAndSize(4, totalSize);
					DownloadManager.getInstance(mContext).startNextQueuedTask(downloadId);
				}
				return;
			} else if (localFileSize == 0) {
				// For example, 12 MiB with 5 MiB blocks gives 2 blocks, then the remainder check
				// below adds a third for the bytes left past whole blocks.
				blockCount = totalSize / (block * 1024 * 1024);
			} else {
				// When resuming, only the bytes after the current file length are split. For
				// example, a 12 MiB total with 3 MiB on disk gives one full 5 MiB block plus a 4
				// MiB remainder block.
				blockCount = (int) (totalSize - localFileSize) / (block * 1024 * 1024);
			}
			if ((totalSize - localFileSize) % (block * 1024 * 1024) != 0) {
				blockCount++;
			}
			blockSize = block * 1024 * 1024;
			// Bytes already on disk count as downloaded, so progress and stall checks start from
			// them.
			downloadedSize = (int) localFileSize;
			lastDownloaded = downloadedSize;

			// 切割文件，断点续传
			if (totalSize == -1) {
				file.delete();
				blockCount = 1;
			}
			int threadstartpos = 0;
			int threadendpos = 0;
			// Ranges run one after another, not in parallel: each range thread is started and
			// polled until it finishes before the next begins. Range i starts at localFileSize +
			// i*blockSize and ends one byte before the next range, clamped to totalSize - 1. A
			// fresh 12 MiB file therefore gets the ranges 0 to 5 MiB-1, 5 MiB to 10 MiB-1, and 10
			// MiB to 12 MiB-1.
			for (int i = 0; i < blockCount; i++) {
				threadstartpos = (int) (i * blockSize + localFileSize);
				threadendpos = (int) ((i + 1) * blockSize - 1 + localFileSize);
				if (threadendpos >= totalSize)
					threadendpos = totalSize - 1;
				// 文件大小未知时，以单个大范围整体下载
				if (totalSize == -1) {
					downloadedSize = 0;
					lastDownloaded = downloadedSize;
					threadstartpos = 0;
					threadendpos = Integer.MAX_VALUE;
				}
				DownloadRangeThread rangeThread = new DownloadRangeThread(downloadUrl,
						file, threadstartpos, threadendpos, this);
				rangeThread.setName("Thread" + i);
				rangeThread.start();

				// 判断线程是否完成
				while (!rangeThread.isFinished()) {
					// The range thread is not joined here, and it stops itself at its next chunk.
					// The saved size counts only ranges that completed.
					if (cancelled) {
						if (listener != null) {
							updateStatusAndSize(1, downloadedSize);
							listener.onPause(downloadId);
							DownloadManager.getInstance(mContext).startNextQueuedTask(downloadId);
						}

						return;
					} else if (rangeThread.isFailed()) {
						// A failed range deletes the whole file and reports the error, leaving the
						// status row unchanged.
						file.delete();
						listener.onError(downloadId, rangeThread.getErrorMessage());
						return;
					} else {
						Thread.sleep(1000);
						// If the file is removed while downloading, the task row is deleted as
						// well.
						if (!file.exists()) {
							deleteRecord(downloadId);
							listener.onError(downloadId, "本地文件不存在或被更改");
							return;
						}

						if (listener != null) {
							if (totalSize == -1) {
								listener.onPercent(downloadId,
										downloadedSize + rangeThread.getDownloadedBytes(), 0);
							} else {
								listener.onPercent(downloadId,
										downloadedSize + rangeThread.getDownloadedBytes(),
										totalSize);
							}
						}
						// A poll counts as a stall when the byte total has not moved since the
						// last poll. A known-size download that has already reached totalSize is
						// never counted as stalled.
						if (downloadedSize + rangeThread.getDownloadedBytes() == lastDownloaded
								&& (lastDownloaded < totalSize || totalSize == -1)) {
							// stall
							stallCount++;
						} else {
							stallCount = 0;
							lastDownloaded = downloadedSize
									+ rangeThread.getDownloadedBytes();
						}
						if (stallCount >= maxStallCount) {
							updateStatusAndSize(2, downloadedSize);
							if (listener != null) {
								listener.onError(downloadId, "下载文件失败！");
							}
							DownloadManager.getInstance(mContext).startNextQueuedTask(downloadId);
							return;
						}
					}
				}
				// 累加下载大小
				downloadedSize += rangeThread.getDownloadedBytes();
			}

			if (listener != null) {
				updateStatusAndSize(4, downloadedSize);
				listener.onFinish(downloadId, filePath);
				DownloadManager.getInstance(mContext).startNextQueuedTask(downloadId);
			}

			// Sent only after every range completes, whether or not a listener is set, and only
			// when a context was given through setContext.
			if (mContext != null) {
				Intent intent = new Intent("Brocast_Action_Download_Finish");
				intent.putExtra("DownloadId", downloadId);
				mContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
			if (listener != null) {
				e.printStackTrace();
				listener.onError(downloadId, e.getMessage());
				DownloadManager.getInstance(mContext).startNextQueuedTask(downloadId);
			}
		}
	}

	/**
	 * 更新本地路径及文件名
	 */
	void updateLocalPath(String path) {
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		ContentValues values = new ContentValues();
		// The stored Name is the text after the last slash of the new path.
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		values.put("Name", fileName);
		values.put("LocalPath", path);
		db.update("Frame_DownLoad", values, "DownloadId = ?",
				new String[] { String.valueOf(downloadId) });
	}

	/** 停止下载 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/** 取文件名中最后一段，去掉目录部分 */
	private static String baseName(String name) {
		// Keeps the text after the last "/" or "\" of the server-supplied name, mapping "." or
		// ".." to an empty string so that no rename happens.
		String base = name.substring(Math.max(name.lastIndexOf('/'),
				name.lastIndexOf('\\')) + 1);
		return ".".equals(base) || "..".equals(base) ? "" : base;
	}
}
