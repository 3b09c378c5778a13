/*
 * Reads and rewrites the Frame_AppInfo table of installed app configurations through the shared
 * FrameDbHelper database, and filters those rows by per-user visibility flags kept in ConfigStore.
 * getAppInfoList maps each row to an MOAAppConfigModel. saveAppInfoList replaces the table's
 * contents. getVisibleApps builds on getAppInfoList. All three methods are static synchronized, so
 * they lock the class and never run at the same time.
 */
package com.quaralia.mobileoa.action;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.db.FrameDbHelper;
import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 已安装应用配置信息dao处理类
 */
public class AppInfoDao {

	//查询已安装的应用配置信息表中的数据
	public static synchronized List<MOAAppConfigModel> getAppInfoList() {
		SQLiteDatabase mDatabase = FrameDbHelper.getInstance()
				.getWritableDatabase();
		Cursor c = mDatabase
				.rawQuery(
						"SELECT ModuleId,ModuleName,Type,ClassName,PackageName,ImageUrl,WebUrl,AppUrl,Params FROM Frame_AppInfo",
						null);
		List<MOAAppConfigModel> list = new ArrayList<MOAAppConfigModel>();
		while (c.moveToNext()) {
			MOAAppConfigModel app = new MOAAppConfigModel();
			// Indexes 0 to 8 follow the order of the SELECT list, so adding or reordering a
			// selected column means changing these reads too.
			app.moduleId = c.getString(0);
			app.moduleName = c.getString(1);
			app.type = c.getString(2);
			app.className = c.getString(3);
			app.packageName = c.getString(4);
			app.imageUrl = c.getString(5);
			app.webUrl = c.getString(6);
			app.appUrl = c.getString(7);
			app.params = c.getString(8);
			list.add(app);
		}

		c.close();
		return list;
	}

	//清空后重新写入已安装的应用配置信息表中的数据
	public static synchronized void saveAppInfoList(
			List<MOAAppConfigModel> appList) {
		

		SQLiteDatabase mDatabase = FrameDbHelper.getInstance()
				.getWritableDatabase();

 

		// An empty list leaves the table untouched rather than clearing it, so passing no apps
		// keeps the rows already stored.
		if (appList.size() > 0) {
			mDatabase.execSQL("delete from Frame_AppInfo");
			for (int i = 0; i < appList.size(); i++) {
				MOAAppConfigModel app = appList.get(i);
				mDatabase.execSQL(
						"delete from Frame_AppInfo where ModuleId = ?",
						new String[] { app.moduleId });
				// The INSERT names no columns, so the nine values are bound in the table's
				// declared column order and must keep that order.
				mDatabase
						.execSQL(
								"INSERT INTO Frame_AppInfo VALUES(?,?,?,?,?,?,?,?,?)",
								new String[] {
										app.moduleId,
										app.moduleName,
										app.type,
										app.className,
										app.packageName,
										app.imageUrl,
										app.webUrl,
										app.appUrl, 
										app.params
								});
			}

		}
	}

	/**
	 * 根据当前用户的设置获取可见的应用配置信息
	 */
	public synchronized static List<MOAAppConfigModel> getVisibleApps() {

		List<MOAAppConfigModel> apps = new ArrayList<MOAAppConfigModel>();

		List<MOAAppConfigModel> infos = getAppInfoList();

		for (int i = 0; i < infos.size(); i++) {
			MOAAppConfigModel info = infos.get(i);
			// The flag key is the saved user guid with the module id appended, e.g. guid "u1" and
			// module "m2" give key "u1m2", so each user has separate flags.
			String visiblekey = ConfigStore.get("MOA_KEY_UserGuid")
					+ info.moduleId;
			String visibleValue = ConfigStore.get(visiblekey);
			// A module is shown when its flag is "1" or empty; any other stored value hides it.
			if (visibleValue.equals("1") || visibleValue.equals("")) {
				apps.add(info);
			}
		}

		return apps;
	}

}
