/*
 * Records attachment downloads in the Frame_DownLoad table and hands the transfers themselves to
 * the shared DownloadManager. downloadFile and downloadFileQuietly first call openIfDownloaded,
 * which opens a finished local copy. Otherwise they call doDownload, which shows
 * MOADownloadAttachManagerActivity unless running quietly, reuses or replaces the record found for
 * the URL, queues the task and inserts a row. The query methods rebuild ChooseFileInfo objects
 * from rows by column name, and getAllDownloads also runs checkFileStatus on each row. Status 4
 * marks a finished download and status 1 a restarted one.
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.db.FrameDbHelper;
import com.quaralia.frame.core.download.ChooseFileInfo;
import com.quaralia.frame.core.download.DownloadManager;
import com.quaralia.frame.core.file.FileOpenUtil;
import com.quaralia.mobileoa.action.FileUtil;
import com.quaralia.mobileoa.actys.MOADownloadAttachManagerActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 管理附件的下载
 */
public class AttachDownloadManager { 
	/**
	 * Used to start the download page, open finished files and reach DownloadManager.
	 */
	Context context;   
	/**
	 * Screen that doDownload starts when not in background; the constructor sets it to
	 * MOADownloadAttachManagerActivity.
	 */
	Class activityClass; 
	DownloadManager downloadManager;   
	FrameDbHelper dbHelper; 
	/**
	 * Each database method reassigns this from dbHelper before use instead of keeping one opened
	 * handle.
	 */
	private SQLiteDatabase database; 
	/**
	 * Two-decimal pattern used by formatPercent, e.g. 12.5 formats as "12.50".
	 */
	DecimalFormat percentFormat=new DecimalFormat("0.00"); 
	public AttachDownloadManager(Context ctx){ 
		this.context=ctx; 
		this.downloadManager=DownloadManager.getInstance(ctx);  
		this.dbHelper=FrameDbHelper.getInstance();
		
		activityClass = MOADownloadAttachManagerActivity.class; 
	}

	/**
	 * 下载文件
	 * 
	 * @param url 下载地址
	 * @param attachName 附件名称
	 * @param attachType 附件类别
	 * @param redownload 为true时总是重新下载；否则已下载过的文件直接打开
	 */
	public long downloadFile(String url, String attachName,
			String attachType, boolean redownload) {
		// Stays -1 when no task is started, which happens when an already finished file was opened
		// instead.
		long taskId = -1;
		if (redownload) {
			taskId = doDownload(url, attachName, attachType, false, redownload);
		} else {
			// False means no finished local copy was found, so a download starts and the download
			// page is shown.
			if (!openIfDownloaded(url)) {
				taskId = doDownload(url, attachName, attachType, false,
						redownload);
			}
		}

		return taskId;
	}

	/**
	 * 下载文件
	 * @param url 下载地址
	 * @param attachName 附件名称
	 * @param attachType 附件类别
	 * @param backGround 为true时不打开下载页
	 * @param redownload 是否重新下载
	 */ 
	long doDownload(String url, String attachName, String attachType,  
			boolean backGround, boolean redownload) {  
		//先初始化下载页
		if (!backGround) {
			// The page is started before the record lookup, so it opens even when the method then
			// returns an existing record's id without downloading.
			Intent intent = new Intent(context, activityClass);
			intent.putExtra("Download",
					true);
			context.startActivity(intent); 
		}  
		// Looked up before the download page starts, so a repeated URL reuses its earlier record.
		ChooseFileInfo infoTemp = getDownloadByUrl(url); 
		// An empty type falls back to "其他", which also names the folder, e.g. storage path +
		// "/attach/其他".
		if (TextUtils.isEmpty(attachType)) {
			attachType = "其他";
		}
		String fileDir = AppUtil.getStoragePath() + "/attach/"
				+ attachType;
		FileUtil.createDir(fileDir);
		//如果第一次下载
		if (infoTemp == null) {
			// First download of this URL: a new record at status 1 is queued, then inserted, and
			// its id is returned.
			ChooseFileInfo info = new ChooseFileInfo();
			info.downloadName = attachName;
			info.downloadUrl = url;
			info.downloadType = attachType;
			info.downloadStatus = 1;
			info.downloadFileDir = fileDir;
			downloadManager.addTask(info, redownload);

			// insertDownload assigns an id when the task has none (id <= 0), so the id returned
			// next is only final after this call.
			insertDownload(info);
			return info.downLoadId;
		} else {   
			String localpath=infoTemp.downloadLocalPath; 
			//不重新下载且文件已存在时，直接返回已有记录
			if (!redownload && new File(localpath).exists()){
				return infoTemp.downLoadId;
			}else{//重新下载，或本地文件已不存在
				// For the "待办" type the old file and row are dropped and redownload is forced on, so
				// that type always downloads again.
				if ("待办".equals(attachType)) {//如果是下载待办，则始终重新下载，删除旧记录
					new File(localpath).delete();
					deleteDownloadRecord(infoTemp.downLoadId);
					redownload = true;
				} else {//删除旧记录，新下载另起一条记录
					deleteDownloadRecord(infoTemp.downLoadId);
				}
				// The record moves to the current type's folder, so a re-download under another
				// type is saved there.
				infoTemp.downloadFileDir = fileDir;
				// The new row starts at status 1 like a first download, not at the old row's status.
				infoTemp.downloadStatus = 1;

				downloadManager.addTask(infoTemp, redownload);
				// addTask gave the task a new id, so this inserts a new row in place of the dropped one.
				insertDownload(infoTemp);
				return infoTemp.downLoadId;
			}
		}
	} 

	/**
	 * Returns current as a percentage of total with two decimals, e.g. 3 of 8 gives "37.50"; a
	 * zero total returns "0" instead of dividing by zero.
	 */
	public String formatPercent(int current, int total) {
		if (total == 0) {
			return "0";
		}
		// Multiplying by 1f first makes the division float, so 3 / 8 is 0.375 rather than integer
		// 0.
		return  percentFormat.format(1f * current / total * 100);
	}
 
	/**
	 * 获取所有未完成的下载信息
	 */
	public ArrayList<ChooseFileInfo> getAllDownloads() {
		ArrayList<ChooseFileInfo> allFilesTemp = new ArrayList<ChooseFileInfo>();
		database  = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from Frame_DownLoad where Status!=4", null);
		while (cursor.moveToNext()) {
			ChooseFileInfo fileTemp = new ChooseFileInfo();
			
			fileTemp.downLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId")); 
			fileTemp.downloadStatus = cursor.getInt(cursor
					.getColumnIndex("Status")); 
			fileTemp.downloadType = cursor.getString(cursor
					.getColumnIndex("Type")); 
			fileTemp.downloadTotalSize = cursor.getString(cursor
					.getColumnIndex("FileSize")); 
			fileTemp.downloadLocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));   
			fileTemp.downloadName = cursor.getString(cursor
					.getColumnIndex("Name")); 
			fileTemp.downloadUrl = cursor.getString(cursor
					.getColumnIndex("Url")); 
			fileTemp.downloadFileDir = cursor.getString(cursor
					.getColumnIndex("FileDir")); 
			fileTemp.downloadFileType = cursor.getString(cursor
					.getColumnIndex("FileType")); 
			
			// checkFileStatus may reset this row to status 1 in both the object and the table
			// before it is added, so callers see the corrected status.
			checkFileStatus(fileTemp);
			allFilesTemp.add(fileTemp);
		}
		cursor.close();
		return allFilesTemp;
	}
	/**
	 * Returns finished (status 4) rows matching both the category and the file category that
	 * insertDownload derived from the name, such as FILE_TYPE_OFFICE. Unlike getAllDownloads,
	 * these rows are not checked against the files on disk.
	 */
	public ArrayList<ChooseFileInfo> getFinishedDownloads(String type,String fileType) {
		ArrayList<ChooseFileInfo> allFilesTemp = new ArrayList<ChooseFileInfo>();
		database  = dbHelper.getWritableDatabase();
		Cursor cursor = database.rawQuery("select * from Frame_DownLoad where Type = ? and FileType = ? and Status=4",
				new String[] { String.valueOf(type), String.valueOf(fileType) });
		while (cursor.moveToNext()) {
			ChooseFileInfo fileTemp = new ChooseFileInfo();
			
			fileTemp.downLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			fileTemp.downloadStatus = cursor.getInt(cursor
					.getColumnIndex("Status"));
			fileTemp.downloadType = cursor.getString(cursor
					.getColumnIndex("Type"));
			fileTemp.downloadTotalSize = cursor.getString(cursor
					.getColumnIndex("FileSize"));
			fileTemp.downloadLocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			fileTemp.downloadName = cursor.getString(cursor
					.getColumnIndex("Name"));
			fileTemp.downloadUrl = cursor.getString(cursor
					.getColumnIndex("Url"));
			fileTemp.downloadFileDir = cursor.getString(cursor
					.getColumnIndex("FileDir"));
			fileTemp.downloadFileType = cursor.getString(cursor
					.getColumnIndex("FileType"));

			allFilesTemp.add(fileTemp);
		}
		cursor.close();
		return allFilesTemp;
	}
	/**
	 * 取消下载
	 * @param downloadId
	 */
	public void cancelDownload(long downloadId) { 
		// Only the queued task is cancelled; its Frame_DownLoad row remains until
		// cancelDownloadRecord or deleteDownload removes it.
		downloadManager.cancelTask(downloadId); 
	} 
 
	/**
	 * 判断文件真实性,即文件真实大小和记录的大小是一致的，不一致且不在下载中时重置状态
	 * 
	 * @param info
	 */
	void checkFileStatus(ChooseFileInfo info) {
		// A record with no local path is not checked.
		if (info.downloadLocalPath != null) {
			File file = new File(info.downloadLocalPath);
			// An empty FileSize means the size is unknown and nothing is compared. Otherwise a
			// file whose length differs from the recorded size, e.g. 512 bytes on disk against
			// "1024", counts as incomplete; a missing file has length 0 and so also differs.
			if (!"".equals(info.downloadTotalSize)
					&& file.length() != Integer.parseInt(info
							.downloadTotalSize)) {
				// A task DownloadManager still holds is treated as in progress and left alone;
				// only an incomplete record with no task is set back to status 1, in memory and in
				// the table.
				if (!DownloadManager.getInstance(context).containsTask(
						info.downLoadId)) {

					info.downloadStatus = 1;
					database  = dbHelper.getWritableDatabase();

					ContentValues cv = new ContentValues();
					cv.put("Status", info.downloadStatus);

					// SQLite column names ignore case, so DownloadId here and DownLoadId in
					// insertDownload name the same column.
					database.update("Frame_DownLoad", cv, "DownloadId = ?",
							new String[] { String
									.valueOf(info.downLoadId) });
				}
			}
		}
	} 

	/**
	 * This writes the given name into the Name column and also updates LocalPath.
	 */
	public void updateDownloadInfo(String newName,ChooseFileInfo info){ 
		database  = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();   
		cv.put("Name", newName );
		// LocalPath is taken from info, so a caller renaming the file must set
		// info.downloadLocalPath first or the old path is written back.
		cv.put("LocalPath", info.downloadLocalPath);  
		database.update("Frame_DownLoad", cv, "DownloadId = ?",
				new String[] { String
						.valueOf(info.downLoadId) });  
	} 

	/**
	 * 如果已经下载过了，则直接取出来打开,返回true，否则返回false
	 */
	public boolean openIfDownloaded(String url) { 

		database  = dbHelper.getWritableDatabase();
		String sql = "select * from Frame_DownLoad where Url = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(url) });
		// When no row matches, this object keeps a null path and the method falls through to
		// false.
		ChooseFileInfo fileTemp=new ChooseFileInfo();; 
		// Only the first row for the URL is read; any later rows with the same URL are ignored.
		if (cursor.moveToNext()) { 
 
			fileTemp.downLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			fileTemp.downloadStatus = cursor.getInt(cursor
					.getColumnIndex("Status"));
			fileTemp.downloadType = cursor.getString(cursor
					.getColumnIndex("Type"));
			fileTemp.downloadTotalSize = cursor.getString(cursor
					.getColumnIndex("FileSize"));

			fileTemp.downloadLocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			fileTemp.downloadName = cursor.getString(cursor
					.getColumnIndex("Name"));
			fileTemp.downloadUrl = cursor.getString(cursor
					.getColumnIndex("Url"));
			fileTemp.downloadFileDir = cursor.getString(cursor
					.getColumnIndex("FileDir"));
			fileTemp.downloadFileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
		}
		cursor.close(); 
		String localPath = fileTemp.downloadLocalPath; 
		//已存在
		if (localPath != null && !"".equals(localPath)) { 
			File file = new File(localPath); 
			// 文件存在而且大小不为0且文件状态为下载成功
			if (file.exists() && file.length() != 0
					&& fileTemp.downloadStatus == 4) {
				// The file is opened here, so a true result means it has already been passed to
				// FileOpenUtil.openFile.
				FileOpenUtil.openFile(context, file); 
				return true;
			} 
		} 
		//未下载过
		return false;
	} 
	/**
	 * Same flow as downloadFile, but doDownload runs with backGround true, so the download page is
	 * not started; a finished file is still opened.
	 */
	public long downloadFileQuietly(String url, String attachName,
			String attachType, boolean redownload) {
		long taskId = -1;
		if (redownload) {
			taskId = doDownload(url, attachName, attachType, true, redownload);
		} else {
			if (!openIfDownloaded(url)) {
				taskId = doDownload(url, attachName, attachType, true, redownload);
			}
		}

		return taskId;
	}

	/**
	 * 获取指定类别的已完成下载信息
	 * 
	 * @param type
	 */ 
	public ArrayList<ChooseFileInfo> getFinishedDownloadsByType(String type) {
		ArrayList<ChooseFileInfo> allFilesTemp = new ArrayList<ChooseFileInfo>();
		database  = dbHelper.getWritableDatabase(); 
		// Like getFinishedDownloads without the file-category filter; rows are not checked against
		// disk.
		Cursor cursor = database.rawQuery(
				"select * from Frame_DownLoad where Type = ? and Status=4",
				new String[] { String.valueOf(type) });
		while (cursor.moveToNext()) {
			ChooseFileInfo fileTemp = new ChooseFileInfo();
			
			fileTemp.downLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			fileTemp.downloadStatus = cursor.getInt(cursor
					.getColumnIndex("Status"));
			fileTemp.downloadType = cursor.getString(cursor
					.getColumnIndex("Type"));
			fileTemp.downloadTotalSize = cursor.getString(cursor
					.getColumnIndex("FileSize"));
			fileTemp.downloadLocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			fileTemp.downloadName = cursor.getString(cursor
					.getColumnIndex("Name"));
			fileTemp.downloadUrl = cursor.getString(cursor
					.getColumnIndex("Url"));
			fileTemp.downloadFileDir = cursor.getString(cursor
					.getColumnIndex("FileDir"));
			fileTemp.downloadFileType = cursor.getString(cursor
					.getColumnIndex("FileType")); 
			allFilesTemp.add(fileTemp);
		}
		cursor.close();
		return allFilesTemp;
	}

	/**
	 * 删除下载记录
	 */
	public void cancelDownloadRecord(long downLoadId) {
		// Removes the row only; a queued task is not cancelled here.
		deleteDownloadRecord(downLoadId);
	}

	/**
	 * 将包含信息的下载记录插入数据库
	 */
	public void insertDownload(

			ChooseFileInfo info ) {
		
		database  = dbHelper.getWritableDatabase();

		ContentValues cv = new ContentValues();
		// Only a missing id (zero or negative) is replaced; a positive id already on info is kept.
		if (info.downLoadId <= 0) {
			// The id comes from the stored counter that addTask uses, so it stays unique across
			// restarts.
			info.downLoadId = downloadManager.generateDownloadId();
		}
		cv.put("DownLoadId", info.downLoadId);
		// Null name and size are stored as empty text, and empty FileSize is what checkFileStatus
		// treats as an unknown size.
		cv.put("Name", info.downloadName == null ? "" : info
				.downloadName);
		cv.put("Type", info.downloadType);
		cv.put("FileSize", info.downloadTotalSize == null ? "" : info
				.downloadTotalSize);
		cv.put("Status", info.downloadStatus);
		cv.put("LocalPath", info.downloadLocalPath); 
		cv.put("Url", info.downloadUrl);
		cv.put("FileDir", info.downloadFileDir);

		// 存入文件类别
		info.downloadFileType = getFileType(info.downloadName);
		cv.put("FileType", info.downloadFileType);

		// insert adds a new row without looking for an existing one with the same URL; doDownload
		// deletes the record it found before inserting again.
		database.insert("Frame_DownLoad", null, cv);
	} 
 
	/**
	 * Returns a new empty ChooseFileInfo, not null, when no row has the id; getDownloadByUrl
	 * returns null in that case.
	 */
	public ChooseFileInfo getDownloadById(long downLoadId) { 
		ChooseFileInfo info = new ChooseFileInfo();
		database  = dbHelper.getWritableDatabase();
		// The id is a long, so the concatenated SQL contains only digits for it.
		String sql = "select * from Frame_DownLoad where DownloadId = "+ downLoadId; 
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.moveToNext()) {
			
			info.downLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			info.downloadStatus = cursor.getInt(cursor
					.getColumnIndex("Status"));
			info.downloadType = cursor.getString(cursor
					.getColumnIndex("Type"));
			info.downloadTotalSize = cursor.getString(cursor
					.getColumnIndex("FileSize"));
			info.downloadLocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			info.downloadName = cursor.getString(cursor
					.getColumnIndex("Name"));
			info.downloadUrl = cursor.getString(cursor
					.getColumnIndex("Url"));
			info.downloadFileDir = cursor.getString(cursor
					.getColumnIndex("FileDir"));
			info.downloadFileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
		}
		cursor.close();
		return info;
	}
 
	public ChooseFileInfo getDownloadByUrl(String url) { 
		ChooseFileInfo info = null;
		database  = dbHelper.getWritableDatabase();
		String sql = "select * from Frame_DownLoad where Url = ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(url) });
		if (cursor.moveToNext()) {
			info = new ChooseFileInfo();
			info.downLoadId = cursor.getLong(cursor
					.getColumnIndex("DownLoadId"));
			info.downloadStatus = cursor.getInt(cursor
					.getColumnIndex("Status"));
			info.downloadType = cursor.getString(cursor
					.getColumnIndex("Type"));
			info.downloadTotalSize = cursor.getString(cursor
					.getColumnIndex("FileSize"));

			info.downloadLocalPath = cursor.getString(cursor
					.getColumnIndex("LocalPath"));
			info.downloadName = cursor.getString(cursor
					.getColumnIndex("Name"));
			info.downloadUrl = cursor.getString(cursor
					.getColumnIndex("Url"));
			info.downloadFileDir = cursor.getString(cursor
					.getColumnIndex("FileDir"));
			info.downloadFileType = cursor.getString(cursor
					.getColumnIndex("FileType"));
		}
		cursor.close();
		return info;
	}

	/**
	 * 获取文件类型
	 * 
	 * @param name
	 */
	public String getFileType(String name) {
		// The extension is the text after the last dot, e.g. "plan.docx" gives "docx"; a name
		// without a dot gives the whole name, since lastIndexOf returns -1 and substring starts at
		// 0. The lists are checked in order office, photo, music, video, and the first match wins.
		String extName = name.substring(name.lastIndexOf(".") + 1);

		String fileType = "FILE_TYPE_OTHER";
		if (ChooseFileInfo.officeTypes.contains(extName)) {
			fileType = "FILE_TYPE_OFFICE";
		} else if (ChooseFileInfo.photoTypes.contains(extName)) {
			fileType = "FILE_TYPE_PHOTO";
		} else if (ChooseFileInfo.musicTypes.contains(extName)) {
			fileType = "FILE_TYPE_MUSIC";
		} else if (ChooseFileInfo.videoTypes.contains(extName)) {
			fileType = "FILE_TYPE_VIDEO";
		}
		return fileType;
	}

	/**
	 * 删除数据库中数据
	 * 
	 * @param downLoadId
	 */
	void deleteDownloadRecord(long downLoadId) { 

		database  = dbHelper.getWritableDatabase();
		database.delete("Frame_DownLoad", "DownloadId = ?", new String[] {
				String.valueOf(downLoadId) }); 
	}

	/**
	 * Same as cancelDownloadRecord: the row is removed and any local file stays in place.
	 */
	public void deleteDownload(long downLoadId) {
		deleteDownloadRecord(downLoadId);

	}
}
