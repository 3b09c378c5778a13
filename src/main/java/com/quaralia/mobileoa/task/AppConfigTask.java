/*
 * Fetches the app configuration XML from MOABaseInfo's config URL, parses it into
 * MOAAppConfigModel entries and saves them through AppInfoDao. compute returns a Boolean: false
 * when the fetch returns null or parsing yields no entries, in which case nothing is saved, and
 * true after saving.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.xml2.XmlListParser;
import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.mobileoa.action.AppInfoDao;
import com.quaralia.mobileoa.model.MOAAppConfigModel;
import com.quaralia.mobileoa.utils.MOABaseInfo;

import java.util.List;

public class AppConfigTask extends IndexedBackgroundTask {
	public AppConfigTask(int index, IndexedResultListener listener) {
		super(index, listener);
	}

	@Override
	public Object compute() {
		// 1.获取网络配置文件
		String appXmlStr = HttpUtil.get(MOABaseInfo.getAppConfigUrl());

		if (appXmlStr == null) {
			return false;
		} else {
			// 2.解析模块信息，并存入数据库
			List<MOAAppConfigModel> appConfigs = XmlListParser.parseList(appXmlStr, MOAAppConfigModel.class);
			if (appConfigs == null || appConfigs.size() <= 0) {
				return false;
			} else {
				AppInfoDao.saveAppInfoList(appConfigs);
				return true;
			}
		}
	}
}
