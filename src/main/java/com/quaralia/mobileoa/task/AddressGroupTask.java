/*
 * Requests address groups like the address book task, with type, owner and base OU GUIDs but no
 * group GUID, as Frame_MyAddressGroupList_V6; the fields must be set before the task starts, and
 * unset ones are sent as JSON null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.mobileoa.action.MOAUtil;
import com.google.gson.JsonObject;

public class AddressGroupTask extends IndexedBackgroundTask {
	public AddressGroupTask(int index, IndexedResultListener listener) {
		super(index, listener);
	}

	public String	type;

	public String	ownerUserGuid;

	public String	baseOuGuid;

	@Override
	public Object compute() {
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("OwnerUserGuid", ownerUserGuid);
		data.addProperty("BaseOuGuid", baseOuGuid);
		return MOAUtil.requestJson(data, "Frame_MyAddressGroupList_V6");
	}
}
