/*
 * Keeps one process-wide map from download ID to DownloadThread and decides when each thread
 * starts. addTask fills in a default directory and file name, renames on a clash when asked, and
 * creates a thread that takes a new ID from generateDownloadId. It then either starts the thread
 * or marks the task with status 3 when five Frame_DownLoad rows already have status 0. Threads
 * call startNextQueuedTask when they finish, pause, stall or throw, and that launches one row with
 * status 3. startTask restarts a known task only if its thread was cancelled.
 */
package com.quaralia.frame.core.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.data.DatabaseHelper;
import com.quaralia.frame.core.config.store.ConfigStore;

import java.io.File;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 简介：下载任务管理，支持断点续传。
 * 
 */
public class DownloadManager {
	DownloadManager(Context context) {
		this.context = context;
		tasks = new HashMap<Long, DownloadThread>();
	}

	Context context;
	private static DownloadManager instance;

	/**
	 * Created lazily without synchronization, and the context from the first call is kept for
	 * every later caller.
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance == null)
			instance = new DownloadManager(context);
		return instance;
	}

	/**
	 * 下载队列中的任务（key:任务ID value:下载线程）
	 */
	private HashMap<Long, DownloadThread> tasks;

	/**
	 * 生成不重复的文件名
	 * 
	 * @param file_dir
	 *            文件保存目录
	 * @param file_name
	 *            原文件名
	 * @return
	 */
	public static String buildUniqueFileName(String file_dir, String file_name) {
		String newname = file_name;
		String postfix = "";
		// The extension starts at the first dot, so "a.tar.gz" keeps ".tar.gz" and the counter
		// suffix goes in front of it.
		if (file_name.indexOf(".") == -1) {
			postfix = "";
		} else {
			postfix = file_name.substring(file_name.indexOf("."));
			file_name = file_name.substring(0, file_name.indexOf("."));
		}
		int i = 0;
		// Counting starts at 1 and rises until no file with that name exists, so the plain name is
		// never returned. For example, with report.pdf and report_1.pdf present, the result is
		// report_2.pdf.
		do {
			i++;
			newname = file_name + "_" + i + postfix;
		} while ((new File(file_dir + "/" + newname)).exists());
		return newname;
	}

	/**
	 * 获取附件的不重复文件名
	 * 
	 * @return
	 */
	private String getUniqueName(ChooseFileInfo task) {
		return buildUniqueFileName(task.downloadFileDir, task.downloadName);
	}

	/**
	 * 取消任务
	 * 
	 * @param downloadId
	 *            任务ID
	 */
	public void cancelTask(long downloadId) {
		DownloadThread task = tasks.get(downloadId);
		if (task != null) {
			task.setCancelled(true);
		}
	}

	/**
	 * 设置DownloadListener，用于处理下载中的各种回调
	 * 
	 * @param listener
	 *            DownloadListener实例
	 */
	public void setDownloadListener(DownloadListener listener) {
		DownloadThread.setListener(listener);
	}

	/**
	 * 执行某个任务
	 * 
	 * @param info
	 *            下载任务实体
	 */
	public void startTask(ChooseFileInfo info) {
		// A task already in the map is restarted only when its thread was cancelled, so a running
		// or queued entry is left alone. The new thread reuses the stored ID and local path.
		DownloadThread inQueue = tasks.get(info.downLoadId);
		// 如果该任务维护在下载队列中
		if (inQueue != null) {
			// 如果处于取消状态，重新开始任务
			if (inQueue.cancelled) {
				DownloadThread task = new DownloadThread(info.downloadUrl, info.downloadLocalPath, info.downLoadId);
				task.start();
				tasks.put(info.downLoadId, task);
			}
		} else {
			DownloadThread task = new DownloadThread(info.downloadUrl, info.downloadLocalPath, info.downLoadId);
			task.start();
			tasks.put(info.downLoadId, task);
		}
	}

	/**
	 * 添加任务到下载队列，并进行相应的处理操作（防止文件名重复、进行ID匹配等）
	 * 
	 * @param info
	 *            下载任务实体
	 * @param rename_auto
	 *            文件已存在时是否自动重命名
	 */
	public void addTask(ChooseFileInfo info, boolean rename_auto) {
		// A missing directory defaults to the attach folder under the app storage path.
		if (TextUtils.isEmpty(info.downloadFileDir)) {
			info.downloadFileDir = AppUtil.getStoragePath() + "/attach";
		}
		// 如果文件名为空，从url截取
		if (TextUtils.isEmpty(info.downloadName)) {
			// The name is the text after the last slash. Only when it contains "?" is the query
			// cut off, the rest URL-decoded and passed through baseName, so ".../a%20b.pdf?v=2"
			// gives "a b.pdf". A name without "?" stays undecoded.
			info.downloadName = info.downloadUrl.substring(info.downloadUrl.lastIndexOf("/") + 1);
			if (info.downloadName.contains("?")) {
				info.downloadName = info.downloadName.substring(0, info.downloadName.indexOf("?"));
				info.downloadName = baseName(URLDecoder.decode(info.downloadName));
			}
		}
		info.downloadLocalPath = info.downloadFileDir + "/" + info.downloadName;
		// 验证存储目录与文件，如果不存在则创建
		if (ensureDirectory(info.downloadFileDir)) {
			File file = new File(info.downloadLocalPath);
			// 如果文件存在，进行文件名自动更名
			if (rename_auto) {
				if (file.exists()) {
					info.downloadName = getUniqueName(info);
					info.downloadLocalPath = info.downloadFileDir + "/" + info.downloadName;
				}
			}
			// 新建任务，加入到任务队列中
			DownloadThread task = new DownloadThread(info.downloadUrl, info.downloadLocalPath);
			task.setContext(context);
			info.downLoadId = task.getDownloadId();
			tasks.put(info.downLoadId, task);
			// 验证是否可执行下载（每次只能下载5条，其余排队等待）
			if (isQueueFull()) {
				// Status 3 is the value startNextQueuedTask later looks for in Frame_DownLoad.
				info.downloadStatus = 3;
			} else {
				task.start();
			}
		}
	}

	/**
	 * 判断是否可以执行新的下载任务
	 * 
	 * @return
	 */
	boolean isQueueFull() {
		// Counts rows with status 0 in the database, not entries in the tasks map.
		return countPending() >= 5;
	}

	/**
	 * 确认存储目录
	 * 
	 * @param dir
	 *            目录地址
	 * @return 是否存在、创建成功
	 */
	boolean ensureDirectory(String dir) {
		File fileDir = new File(dir);
		// Returns true when the path is already a directory or mkdirs creates it. A plain file at
		// that path makes mkdirs return false.
		return fileDir.exists() && fileDir.isDirectory() ? true: fileDir.mkdirs();
	}

	/**
	 * 排队任务的数量
	 * 
	 * @return
	 */
	int countPending() {
		// Status 0 is the value DownloadThread writes when a transfer begins.
		String sql = "select count(*) from Frame_DownLoad where Status=0";
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 启动下一个排队等待（Status = 3）的任务
	 * 
	 * @param downloadId
	 *            任务ID
	 */
	public void startNextQueuedTask(long downloadId) {
		// Each call starts at most one task, taken from the first row with status 3 that the query
		// returns. When there is no such row, nothing happens.
		ChooseFileInfo queued = null;
		SQLiteDatabase db = DatabaseHelper.getInstance().getWritableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from Frame_DownLoad where Status = 3", null);
		if (cursor.moveToNext()) {
			queued = new ChooseFileInfo();
			queued.downLoadId = cursor.getLong(cursor.getColumnIndex("DownLoadId"));
			queued.downloadStatus = cursor.getInt(cursor.getColumnIndex("Status"));
			queued.downloadType = cursor.getString(cursor.getColumnIndex("Type"));
			queued.downloadTotalSize = cursor.getString(cursor.getColumnIndex("FileSize"));
			queued.downloadLocalPath = cursor.getString(cursor.getColumnIndex("LocalPath"));
			queued.downloadName = cursor.getString(cursor.getColumnIndex("Name"));
			queued.downloadUrl = cursor.getString(cursor.getColumnIndex("Url"));
			queued.downloadFileDir = cursor.getString(cursor.getColumnIndex("FileDir"));
			queued.downloadFileType = cursor.getString(cursor.getColumnIndex("FileType"));
		}
		cursor.close();

		if (queued != null) {
			DownloadThread task = new DownloadThread(queued.downloadUrl, queued.downloadLocalPath, queued.downLoadId);
			task.start();
			tasks.put(queued.downLoadId, task);
		}
	}

	/**
	 * 生成文件ID
	 */
	public long generateDownloadId() {
		// The counter is stored in ConfigStore under Gen_DownloadId. A missing or empty value
		// counts as 0, so the first ID is 1, and each call increments the counter and saves it.
		String downloadId = ConfigStore.getValue("Gen_DownloadId");
		downloadId = downloadId == null || "".equals(downloadId) ? "0" : downloadId;
		long id = Long.parseLong(downloadId) + 1;
		ConfigStore.setValue("Gen_DownloadId", String.valueOf(id));
		return id;
	}

	public boolean containsTask(long downloadId) {
		return tasks.get(downloadId) != null;
	}

	/** 取文件名中最后一段，去掉目录部分 */
	private static String baseName(String name) {
		// Keeps the text after the last "/" or "\" and maps "." or ".." to an empty string, so
		// "../x.txt" gives "x.txt".
		String base = name.substring(Math.max(name.lastIndexOf('/'),
				name.lastIndexOf('\\')) + 1);
		return ".".equals(base) || "..".equals(base) ? "" : base;
	}
}
