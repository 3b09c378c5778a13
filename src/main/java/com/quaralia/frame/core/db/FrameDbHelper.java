/*
 * Opens frame.db at version 1 through SQLiteOpenHelper and keeps one helper per application
 * context. onCreate builds seven tables the first time the database file is created. ConfigStore
 * reaches the database through getInstance on every call.
 */
package com.quaralia.frame.core.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quaralia.frame.core.app.AppUtil;

/**
 * 框架数据库：配置、收藏、搜索历史、下载记录、应用配置信息和通讯录
 */
public class FrameDbHelper extends SQLiteOpenHelper {

	private static FrameDbHelper instance;

	/**
	 * Kept so that getInstance can detect a changed application context.
	 */
	private final Context context;

	private FrameDbHelper(Context context) {
		super(context, "frame.db", null, 1);
		this.context = context;
	}

	/**
	 * 当前Application的数据库
	 */
	public static synchronized FrameDbHelper getInstance() {
		Context app = AppUtil.getApplicationContext();
		// A reference comparison: a different context object builds a fresh helper. synchronized
		// stops two threads from building two helpers at once.
		if (instance == null || instance.context != app) {
			instance = new FrameDbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// ConfigKey is the primary key, which ConfigStore.setValue relies on for its
		// replace-on-conflict upsert.
		db.execSQL("create table Frame_Config (ConfigKey text primary key, ConfigValue text)");
		// The autoincrement Id records insertion order, which getKeyWords sorts by.
		db.execSQL("create table Frame_KeyWord (Id integer primary key autoincrement, UserGuid text, KeyWord text)");
		// The table has no key or uniqueness on UserGuid and MsgGuid; saveCollection keeps one row
		// per pair by deleting before it inserts, and getCollections orders by the implicit rowid.
		db.execSQL("create table Frame_Collection (UserGuid text, MsgGuid text, Title text, DateTime text, Publisher text,"
				+ " Type text, URL text, Remark text, Flag text, SaveTime text)");
		db.execSQL("create table Frame_DownLoad (DownLoadId integer, Name text, Type text, FileSize text, Status integer,"
				+ " LocalPath text, Url text, FileDir text, FileType text)");
		db.execSQL("create table Frame_AppInfo (ModuleId text, ModuleName text, Type text, ClassName text, PackageName text,"
				+ " ImageUrl text, WebUrl text, AppUrl text, Params text)");
		db.execSQL("create table Frame_OU (OUGuid text, OUName text, ParentOUGuid text)");
		db.execSQL("create table Frame_User (UserGuid text, LoginID text, DisplayName text, OUGuid text, Title text, Sex text,"
				+ " Mobile text, TelephoneOffice text, TelephoneHome text, Email text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
