/*
 * Stores a per-user on/off flag for each app module in ConfigStore, keyed by the user GUID
 * followed by the module ID. The module list comes from AppInfoDao.
 */
package com.quaralia.mobileoa.action;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.mobileoa.model.MOAAppConfigModel;

import java.util.List;

/**
 * 应用模块的启用设置，按用户保存在"用户Guid+模块Id"下，"1"启用，"0"不启用
 */
public class ModuleGuide {

	static String getGuideKey(String moduleId) {
		// The key is a plain concatenation with no separator: user "abc" and module "12" give
		// "abc12".
		return ConfigStore.get("MOA_KEY_UserGuid") + moduleId;
	}

	/**
	 * 还没有设置的模块默认启用
	 */
	public static void initDefaultGuides() {
		for (MOAAppConfigModel app : AppInfoDao.getAppInfoList()) {
			String key = getGuideKey(app.moduleId);
			// Only an empty stored value counts as unset, so an explicit "0" is kept.
			if (ConfigStore.get(key).equals("")) {
				ConfigStore.put(key, "1");
			}
		}
	}

	/**
	 * 已保存的全部模块，configValue为各自的启用设置
	 */
	public static List<MOAAppConfigModel> getModuleGuides() {
		List<MOAAppConfigModel> apps = AppInfoDao.getAppInfoList();
		for (MOAAppConfigModel app : apps) {
			// Writes each flag into configValue on the model objects that AppInfoDao returned.
			app.configValue = ConfigStore.get(getGuideKey(app.moduleId));
		}
		return apps;
	}

	public static void setGuideEnabled(String moduleId, boolean enabled) {
		ConfigStore.put(getGuideKey(moduleId), enabled ? "1" : "0");
	}
}
