/*
 * Fetches the common apps XML and returns it parsed as MOACommonAppModel entries; callers get null
 * when the fetch returns null, otherwise whatever XmlListParser produces.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.xml2.XmlListParser;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.CommonAppsUrls;
import com.quaralia.mobileoa.model.MOACommonAppModel;

public class CommonAppTask extends BackgroundTask {
	@Override
	public Object compute() {
		String xmlStr = HttpUtil.get(CommonAppsUrls.getCommonAppsUrl());

		if (xmlStr == null) {
			return null;
		} else {
			return XmlListParser.parseList(xmlStr, MOACommonAppModel.class);
		}
	}
}
