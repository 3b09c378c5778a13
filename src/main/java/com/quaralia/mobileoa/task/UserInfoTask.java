/*
 * Requests the current user's info as User_GetInfo_V6: the user GUID comes from ConfigStore, while
 * orgId, deptId and dutyId must be set by the caller before starting and go under the keys jbid,
 * dpid and dyid; unset ones are sent as JSON null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.mobileoa.action.MOAUtil;
import com.google.gson.JsonObject;

public class UserInfoTask extends IndexedBackgroundTask {
	public String	orgId;

	public String	deptId;

	public String	dutyId;

	public UserInfoTask(int index, IndexedResultListener listener) {
		super(index, listener);
	}

	@Override
	public Object compute() {
		JsonObject data = new JsonObject();
		data.addProperty("UserGuid", ConfigStore.getValue("MOA_KEY_UserGuid"));
		data.addProperty("jbid", orgId);
		data.addProperty("dpid", deptId);
		data.addProperty("dyid", dutyId);
		return MOAUtil.requestJson(data, "User_GetInfo_V6");
	}
}
