/*
 * Fetches the update XML from the server at MainAction.ip. It copies the version, titles, time,
 * "must" flag, update URL and info tags into the VersionInfo that compute returns.
 */
package com.quaralia.zhhn.task;

import com.quaralia.frame.core.http.HttpUtil;
import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.frame.core.xml.XmlUtil;
import com.quaralia.frame.model.VersionInfo;
import com.quaralia.zhhn.action.MainAction;

public class UpdateCheckTask extends BackgroundTask {

	@Override
	public Object compute() {
		VersionInfo versionInfo = null;
		String fullUrl = "http://"+MainAction.ip+"/file/updateFiles/applicationPackage/newapp/update_androidphone.xml";
		String response = HttpUtil.get(fullUrl);

		if (response != null) {
			versionInfo = new VersionInfo();
			versionInfo.version = XmlUtil.getXmlTagValue(response, "version");
			versionInfo.updateTitle = XmlUtil.getXmlTagValue(response, "updatetitle");
			versionInfo.confirmTitle = XmlUtil.getXmlTagValue(response, "confirmtitle");
			versionInfo.updateTime = XmlUtil.getXmlTagValue(response, "updatetime");
			versionInfo.must = XmlUtil.getXmlTagValue(response, "must");
			versionInfo.updateUrl = XmlUtil.getXmlTagValue(response, "updateurl");
			versionInfo.updateInfo = XmlUtil.getXmlTagValue(response, "updateinfo");

			// A null response returns null, and so does a reply whose version tag is empty.
			// Callers therefore get either a VersionInfo with a version or nothing.
			if (versionInfo.version.equals("")) {
				versionInfo = null;
			}
		}
		return versionInfo;
	}
}
