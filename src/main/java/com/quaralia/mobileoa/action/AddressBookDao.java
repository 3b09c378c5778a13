/*
 * Keeps a local copy of the organisation directory in the Frame_OU and Frame_User tables and reads
 * it back as lists of maps for the UI. Sync replaces both tables from a single AddressBookTask
 * response and broadcasts its progress. Reads join each user to its department name. Group
 * requests report back through the constructor's context, which must implement
 * IndexedBackgroundTask.IndexedResultListener. The parse methods and toAddressItems turn those
 * server responses into the same map shape that local rows use.
 */
package com.quaralia.mobileoa.action;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.date.DateUtil;
import com.quaralia.frame.core.db.FrameDbHelper;
import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.mobileoa.model.MOAUserModel;
import com.quaralia.mobileoa.task.AddressBookTask;
import com.quaralia.mobileoa.task.AddressGroupTask;
import com.quaralia.mobileoa.utils.MOABaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地通讯录：部门(Frame_OU)和人员(Frame_User)，从业务接口同步；我的地址簿的分组和组员从服务端获取。
 * 列表项为map："type"为"ou"(OUGuid, OUName)或"user"(人员各字段及OUName)
 */
public class AddressBookDao {

	/**
	 * Columns copied from each server user object into Frame_User; toValues keys every value by
	 * its column name.
	 */
	static final String USER_COLUMNS = "UserGuid,LoginID,DisplayName,OUGuid,Title,Sex,Mobile,TelephoneOffice,TelephoneHome,Email";

	Context context;

	public AddressBookDao(Context context) {
		this.context = context;
	}

	SQLiteDatabase db() {
		// Each call fetches the shared writable database from FrameDbHelper; nothing in this class
		// opens or closes it.
		return FrameDbHelper.getInstance().getWritableDatabase();
	}

	/**
	 * 部门下的子部门，再是部门的人员；""为根部门
	 */
	public ArrayList<HashMap<String, Object>> listOUContents(String ouGuid) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Sub-departments come back in insertion order (rowid), which is the server order as
		// saveAddressBook stored it.
		Cursor c = db().rawQuery("select OUGuid,OUName from Frame_OU where ParentOUGuid = ? order by rowid",
				new String[] { ouGuid });
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "ou");
			map.put("OUGuid", c.getString(0));
			map.put("OUName", c.getString(1));
			list.add(map);
		}
		c.close();
		// Users are appended after the departments, so folders come before people in the list.
		list.addAll(queryUsers("u.OUGuid = ?", ouGuid));
		return list;
	}

	/**
	 * 按姓名查找人员
	 */
	public ArrayList<HashMap<String, Object>> searchUsers(String text) {
		// Substring match: "Li" becomes "%Li%". The text is bound as a parameter, but any % or _
		// inside it still acts as a LIKE wildcard.
		return queryUsers("u.DisplayName like ?", "%" + text + "%");
	}

	ArrayList<HashMap<String, Object>> queryUsers(String where, String arg) {
		ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		// Only the where clause is concatenated. Callers in this class pass fixed clauses with one
		// ? and bind the value. The left join keeps users whose department row is missing and
		// gives them an OUName of ''.
		Cursor c = db().rawQuery("select u.*, ifnull(o.OUName, '') as OUName from Frame_User u"
				+ " left join Frame_OU o on o.OUGuid = u.OUGuid where " + where + " order by u.rowid", new String[] { arg });
		while (c.moveToNext()) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("type", "user");
			for (int i = 0; i < c.getColumnCount(); i++) {
				// Every column becomes a string entry keyed by its column name, so the map holds
				// the user fields plus OUName.
				map.put(c.getColumnName(i), c.getString(i));
			}
			list.add(map);
		}
		c.close();
		return list;
	}

	public MOAUserModel toUserModel(HashMap<String, Object> map) {
		MOAUserModel model = new MOAUserModel();
		model.UserGuid = text(map, "UserGuid");
		model.LoginID = text(map, "LoginID");
		model.DisplayName = text(map, "DisplayName");
		model.OUGuid = text(map, "OUGuid");
		model.OUName = text(map, "OUName");
		model.Title = text(map, "Title");
		model.Sex = text(map, "Sex");
		model.Mobile = text(map, "Mobile");
		model.TelephoneOffice = text(map, "TelephoneOffice");
		model.TelephoneHome = text(map, "TelephoneHome");
		model.Email = text(map, "Email");
		return model;
	}

	static String text(Map<String, Object> map, String key) {
		// A missing key or a null value gives null; anything else gives its toString.
		return map.get(key) == null ? null : map.get(key).toString();
	}

	/**
	 * 我的地址簿的分组，结果以12291回调给页面
	 */
	public void requestAddressBook() {
		// The cast requires the constructor's context to implement IndexedResultListener, or it
		// throws ClassCastException. Results arrive with index 12291.
		AddressGroupTask task = new AddressGroupTask(12291, (IndexedBackgroundTask.IndexedResultListener) context);
		task.ownerUserGuid = MOABaseInfo.getUserGuid();
		task.start();
	}

	/**
	 * 分组的组员，结果以12292回调给页面
	 */
	public void requestGroupMembers(String groupGuid) {
		// Same listener requirement as requestAddressBook; results arrive with index 12292.
		AddressBookTask task = new AddressBookTask(12292, (IndexedBackgroundTask.IndexedResultListener) context);
		task.ownerUserGuid = MOABaseInfo.getUserGuid();
		task.groupGuid = groupGuid;
		task.start();
	}

	/**
	 * 分组转为部门项：OUGuid为分组Guid，OUName为分组名
	 */
	public JsonArray parseGroupList(JsonObject json) {
		JsonArray list = new JsonArray();
		// Builds new item objects, so the groups in the input json are left unchanged.
		for (JsonElement e : json.getAsJsonObject("UserArea").getAsJsonArray("GroupList")) {
			JsonObject group = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.addProperty("type", "ou");
			item.add("OUGuid", group.get("GroupGuid"));
			item.add("OUName", group.get("GroupName"));
			list.add(item);
		}
		return list;
	}

	public JsonArray parseUserList(JsonObject json) {
		// Unlike parseGroupList, this tags the server's own objects in place, so the passed json
		// is modified and the returned array is that same instance.
		JsonArray list = json.getAsJsonObject("UserArea").getAsJsonArray("UserList");
		for (JsonElement e : list) {
			e.getAsJsonObject().addProperty("type", "user");
		}
		return list;
	}

	public ArrayList<HashMap<String, Object>> toAddressItems(JsonArray list) {
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		for (JsonElement e : list) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Map.Entry<String, JsonElement> field : e.getAsJsonObject().entrySet()) {
				// Each member is flattened to its string form, matching the string values of local
				// rows so that toUserModel and list code see one shape.
				map.put(field.getKey(), field.getValue().getAsString());
			}
			items.add(map);
		}
		return items;
	}

	public String getUserGuidByLoginId(String loginId) {
		Cursor c = db().rawQuery("select UserGuid from Frame_User where LoginID = ?", new String[] { loginId });
		// Returns "" rather than null when no user has that login ID; with several matches, only
		// the first row is used.
		String userGuid = c.moveToNext() ? c.getString(0) : "";
		c.close();
		return userGuid;
	}

	public String getOUName(String ouGuid) {
		Cursor c = db().rawQuery("select OUName from Frame_OU where OUGuid = ?", new String[] { ouGuid });
		String ouName = c.moveToNext() ? c.getString(0) : "";
		c.close();
		return ouName;
	}

	/**
	 * 人员信息，没有时为null
	 */
	public HashMap<String, Object> getUserInfo(String userGuid) {
		ArrayList<HashMap<String, Object>> list = queryUsers("u.UserGuid = ?", userGuid);
		// Only the first match is returned.
		return list.isEmpty() ? null : list.get(0);
	}

	public void clearAddressBook() {
		// Empties both tables; saveAddressBook calls this before inserting fresh rows.
		db().delete("Frame_OU", null, null);
		db().delete("Frame_User", null, null);
	}

	/**
	 * 从业务接口下载整个通讯录存入本地，进度以"BroadCast_SynPercent_Action"广播("Percent" 0~1，失败为0)，完成时记录同步时间
	 */
	public void synAddressBook() {
		// Uses index 0 and an inline listener, so the result goes straight into saveAddressBook
		// instead of to a page.
		AddressBookTask task = new AddressBookTask(0, new IndexedBackgroundTask.IndexedResultListener() {
			@Override
			public void refresh(int index, Object result) {
				saveAddressBook(result);
			}
		});
		task.ownerUserGuid = MOABaseInfo.getUserGuid();
		task.start();
	}

	void saveAddressBook(Object result) {
		// On a bad or failed response the tables are left untouched and progress 0 is broadcast;
		// checkResponse also shows the reason as a toast.
		if (!MOAUtil.checkResponse(result, true, context)) {
			sendSynPercent(0);
			return;
		}
		JsonObject userArea = ((JsonObject) result).getAsJsonObject("UserArea");
		JsonArray ous = userArea.getAsJsonArray("OUList");
		JsonArray users = userArea.getAsJsonArray("UserList");
		// The extra 1 keeps every insert below 100% until the sync time is stored. With 3
		// departments and 6 users the total is 10, the ninth insert sends 0.9, and the final 1
		// follows after Key_Syn_Time is saved.
		float total = ous.size() + users.size() + 1;
		int saved = 0;
		// Old rows are removed only after the response has passed checkResponse.
		clearAddressBook();
		for (JsonElement e : ous) {
			// Departments are inserted first, then users, each followed by a progress broadcast.
			db().insert("Frame_OU", null, toValues(e.getAsJsonObject(), "OUGuid,OUName,ParentOUGuid"));
			sendSynPercent(++saved / total);
		}
		for (JsonElement e : users) {
			db().insert("Frame_User", null, toValues(e.getAsJsonObject(), USER_COLUMNS));
			sendSynPercent(++saved / total);
		}
		ConfigStore.setValue("Key_Syn_Time", DateUtil.getCurrentTime());
		sendSynPercent(1);
	}

	static ContentValues toValues(JsonObject row, String columns) {
		ContentValues cv = new ContentValues();
		for (String column : columns.split(",")) {
			// A column missing from the JSON is stored as "" rather than NULL, so lookups such as
			// getOUName see empty strings.
			cv.put(column, row.has(column) ? row.get(column).getAsString() : "");
		}
		return cv;
	}

	void sendSynPercent(float percent) {
		Intent intent = new Intent("BroadCast_SynPercent_Action");
		intent.putExtra("Percent", percent);
		// Sent through the context; receivers filter by the action string and read "Percent" as a
		// float.
		context.sendBroadcast(intent);
	}
}
