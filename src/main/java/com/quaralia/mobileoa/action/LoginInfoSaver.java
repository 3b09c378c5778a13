/*
 * Copies the user fields of a login response into ConfigStore and marks the user as logged in. The
 * response must be a JsonObject with a UserArea object holding the seven required fields, while
 * userToken and ValidateType are optional. AppInfoDao.getVisibleApps builds its keys from the
 * MOA_KEY_UserGuid value written here.
 */
package com.quaralia.mobileoa.action;

import android.text.TextUtils;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.hash.HashUtil;
import com.google.gson.JsonObject;

/**
 * 保存登录信息
 */
public class LoginInfoSaver {

	/**
	 * 从序列化后的数据中获取相关的数据存至持久化.
	 * @param base 从服务器中直接获取的用户数据.
	 * @param loginId
	 * @param password
	 */
	public static void saveLoginInfo(Object base, String loginId, String password) {

		// Throws ClassCastException if base is not a Gson JsonObject.
		JsonObject json = (JsonObject) base;

		JsonObject userArea = json.getAsJsonObject("UserArea");
		// Required fields are read without presence checks; a missing one makes get return null
		// and the call throw. All reads come before the first put, so such a response changes no
		// stored value.
		String UserGuid = (userArea.get("UserGuid").getAsString());
		String DisplayName = userArea.get("DisplayName").getAsString();
		String OUGuid = userArea.get("OUGuid").getAsString();
		String OUName = userArea.get("OUName").getAsString();
		String OAVersion = userArea.get("OAVersion").getAsString();
		String photoUrl = userArea.get("PhotoUrl").getAsString();
		String sequenceId = userArea.get("SequenceId").getAsString();
		// Optional fields become null when absent and are skipped below, so the previously stored
		// token or validation type stays.
		String token = userArea.has("userToken") ? userArea.get("userToken")
				.getAsString() : null;

		String validateType = userArea.has("ValidateType") ? userArea.get(
				"ValidateType").getAsString() : null;

		/**
		 * 保存登录用户的Guid
		 */
		ConfigStore.put("MOA_KEY_UserGuid", UserGuid);
		ConfigStore.put("MOAConfigKeys_LoginPageUserGuid", UserGuid);
		ConfigStore.put("MOAConfigKeys_SequenceId", sequenceId);

		/**
		 * 保存登录用户的昵称
		 */
		ConfigStore.put("MOA_KEY_DisplayName", DisplayName);

		/**
		 * 保存登录用户的组织Guid
		 */
		ConfigStore.put("MOA_KEY_OUGuid", OUGuid);
		
		/**
		 * 保存登录用户的组织名称
		 */
		ConfigStore.put("MOA_KEY_OUName", OUName);

		/**
		 * 保存登录用户的OAVersion
		 */
		ConfigStore.put("MOA_KEY_OAVersion", OAVersion);

		/**
		 * 保存登录用户的头像地址
		 */
		ConfigStore.put("MOA_KEY_PhotoUrl", photoUrl);
		// A null or empty loginId or password keeps the previously stored value instead of
		// clearing it.
		if (!TextUtils.isEmpty(loginId)) {
			/**
			 * 保存登录用户的LoginId
			 */
			ConfigStore.put("MOA_KEY_LoginId", loginId);
		}
		if (!TextUtils.isEmpty(password)) {
			/**
			 * 保存登录用户的登录密码,处理后再存储
			 */
			ConfigStore.put("MOA_KEY_PSW", HashUtil.hash(password));
		}
		if (!TextUtils.isEmpty(token)) {
			/**
			 * 保存登录用户的令牌
			 */
			ConfigStore.put("MOA_KEY_Token", token);
		}
		if (!TextUtils.isEmpty(validateType)) {
			/**
			 * 保存登录用户的验证方式
			 */
			ConfigStore.put("MOA_KEY_ValidateType", validateType);
		}
		/*
		 * 保存登录状态，1为登录
		 */
		ConfigStore.put("MOA_KEY_ISLogin", "1");
	}
}
