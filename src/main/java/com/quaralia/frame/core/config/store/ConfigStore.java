/*
 * Static store over the frame database. It holds key-value strings in Frame_Config, per-user
 * search keywords in Frame_KeyWord and per-user favourites in Frame_Collection, and it also
 * appends to a plain-text daily log file under the storage path. Every database call goes through
 * db(), which fetches the writable database of the current FrameDbHelper on each use, so this
 * class keeps no connection state. All of the get/put alias pairs funnel into getValue and
 * setValue.
 */
package com.quaralia.frame.core.config.store;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.FrameDbHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置存储：键值配置、按用户的搜索历史和本地收藏，都存在框架数据库中；日志写到存储目录的log文件夹。
 * 各个读写方法名只是别名，读写的是同一份配置。
 */
public class ConfigStore {

	/**
	 * Called once per statement rather than cached; FrameDbHelper.getInstance builds a new helper
	 * when the application context object changes.
	 */
	static SQLiteDatabase db() {
		return FrameDbHelper.getInstance().getWritableDatabase();
	}

	/**
	 * 读取配置，没有时返回""
	 */
	public static String getValue(String key) {
		Cursor cursor = db().rawQuery("select ConfigValue from Frame_Config where ConfigKey = ?", new String[] { key });
		String value = "";
		// A row whose value is SQL NULL also yields an empty string, so callers cannot tell it
		// apart from a missing key.
		if (cursor.moveToNext() && !cursor.isNull(0)) {
			value = cursor.getString(0);
		}
		cursor.close();
		return value;
	}

	public static void setValue(String key, String value) {
		ContentValues cv = new ContentValues();
		cv.put("ConfigKey", key);
		cv.put("ConfigValue", value);
		// ConfigKey is the primary key, so CONFLICT_REPLACE makes this an upsert: setting an
		// existing key replaces its old row with the new one.
		db().insertWithOnConflict("Frame_Config", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public static void removeConfigValue(String key) {
		db().delete("Frame_Config", "ConfigKey = ?", new String[] { key });
	}

	public static String get(String key) {
		return getValue(key);
	}

	public static void put(String key, String value) {
		setValue(key, value);
	}

	public static String getConfig(String key) {
		return getValue(key);
	}

	public static void setConfig(String key, String value) {
		setValue(key, value);
	}

	public static String getString(String key) {
		return getValue(key);
	}

	public static void putString(String key, String value) {
		setValue(key, value);
	}

	public static String getConfigValue(String key) {
		return getValue(key);
	}

	public static void setConfigValue(String key, String value) {
		setValue(key, value);
	}

	/**
	 * 记录搜索关键字，最近的在前，不重复
	 */
	public static void addKeyWord(String text, String userGuid) {
		// Deleting the user's existing entry first means a re-added keyword gets a new, larger
		// autoincrement Id, which moves it to the front of getKeyWords.
		db().delete("Frame_KeyWord", "UserGuid = ? and KeyWord = ?", new String[] { userGuid, text });
		ContentValues cv = new ContentValues();
		cv.put("UserGuid", userGuid);
		cv.put("KeyWord", text);
		db().insert("Frame_KeyWord", null, cv);
	}

	public static void clearKeyWords(String userGuid) {
		db().delete("Frame_KeyWord", "UserGuid = ?", new String[] { userGuid });
	}

	public static List<String> getKeyWords(String userGuid) {
		List<String> list = new ArrayList<String>();
		// Newest first by Id; the list has no size limit, since nothing here trims old entries.
		Cursor cursor = db().rawQuery("select KeyWord from Frame_KeyWord where UserGuid = ? order by Id desc",
				new String[] { userGuid });
		while (cursor.moveToNext()) {
			list.add(cursor.getString(0));
		}
		cursor.close();
		return list;
	}

	/**
	 * 保存本地收藏，同一条信息只保留最新一次，返回保存的条数
	 */
	public static int saveCollection(String userGuid, String MsgGuid, String Title, String DateTime, String Publisher,
			String Type, String URL, String Remark, String Flag, String saveTime) {
		// Delete-then-insert keeps one row per user and message. The result is 1 when insert
		// returns a row id above 0 and 0 when it returns -1 on failure, no matter how many old
		// rows were deleted.
		deleteCollection(userGuid, MsgGuid);
		ContentValues cv = new ContentValues();
		cv.put("UserGuid", userGuid);
		cv.put("MsgGuid", MsgGuid);
		cv.put("Title", Title);
		cv.put("DateTime", DateTime);
		cv.put("Publisher", Publisher);
		cv.put("Type", Type);
		cv.put("URL", URL);
		cv.put("Remark", Remark);
		cv.put("Flag", Flag);
		cv.put("SaveTime", saveTime);
		return db().insert("Frame_Collection", null, cv) > 0 ? 1 : 0;
	}

	/**
	 * 分页获取收藏，最近的在前，pageIndex从1开始
	 */
	public static List<Map<String, String>> getCollections(String userGuid, int pageSize, int pageIndex) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db().query("Frame_Collection", null, "UserGuid = ?", new String[] { userGuid }, null, null,
				"rowid desc", (pageIndex - 1) * pageSize + "," + pageSize);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Each map is keyed by the table's column names, such as Title or SaveTime, and
				// every value is read as a string.
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		cursor.close();
		return list;
	}

	public static boolean isCollected(String userGuid, String msgGuid) {
		Cursor cursor = db().rawQuery("select 1 from Frame_Collection where UserGuid = ? and MsgGuid = ?",
				new String[] { userGuid, msgGuid });
		// True when at least one matching row exists; the query selects only a constant.
		boolean collected = cursor.moveToNext();
		cursor.close();
		return collected;
	}

	public static int deleteCollection(String userGuid, String msgGuid) {
		return db().delete("Frame_Collection", "UserGuid = ? and MsgGuid = ?", new String[] { userGuid, msgGuid });
	}

	public static int deleteAllCollections(String userGuid) {
		return db().delete("Frame_Collection", "UserGuid = ?", new String[] { userGuid });
	}

	/**
	 * 追加一条日志到当天的日志文件（log/yyyy-MM-dd.log）
	 */
	public static synchronized void writeLog(String level, String text) {
		Date now = new Date();
		// The time is captured once so the file name and the line prefix agree; a write at
		// 00:00:00 goes into the new day's file with that same time.
		File file = new File(AppUtil.getStoragePath() + "/log/" + DateUtil.format(now, "yyyy-MM-dd") + ".log");
		// Creates the log folder on first use; the result is ignored because mkdirs also returns
		// false when the folder already exists.
		file.getParentFile().mkdirs();
		try {
			// Opened in append mode and closed after each line, so every entry is flushed;
			// synchronized keeps lines from threads calling writeLog from interleaving.
			FileWriter writer = new FileWriter(file, true);
			writer.write(DateUtil.format(now, "HH:mm:ss") + " " + level + " " + text + "\n");
			writer.close();
		} catch (IOException e) {
			// I/O errors are printed and the entry is dropped; callers get no signal.
			e.printStackTrace();
		}
	}
}
