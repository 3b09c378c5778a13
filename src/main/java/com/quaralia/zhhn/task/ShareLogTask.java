/*
 * Records a share by sending loginId, targetType and targetGuid as query parameters of the
 * "recordUserSharedLog" action. It passes an empty JSON body to MOAUtil.requestJsonFromUrl and
 * returns that call's result unchanged.
 */
package com.quaralia.zhhn.task;

import com.quaralia.frame.core.task.BackgroundTask;
import com.quaralia.mobileoa.action.MOAUtil;
import com.quaralia.zhhn.action.MainAction;
import com.google.gson.JsonObject;

public class ShareLogTask extends BackgroundTask {
	public String loginId;
	public String targetType;
	public String targetGuid;

	@Override
	public Object compute() {
		String fullUrl="http://" + MainAction.ip + "/henanfront/rest/oauth2/appsvr";
		String action="recordUserSharedLog?loginid=" + loginId + "&targetType=" + targetType + "&targetguid=" + targetGuid;

		JsonObject jsonObject = new JsonObject();
		return MOAUtil.requestJsonFromUrl(jsonObject, action, fullUrl);

	}
}
