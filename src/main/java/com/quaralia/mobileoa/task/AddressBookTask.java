/*
 * Requests an address book list: the caller sets type and the three GUID fields before starting,
 * and compute sends them under their server key names as Frame_MyAddressBookList_V6, returning
 * MOAUtil's response; unset fields go in as JSON null.
 */
package com.quaralia.mobileoa.task;

import com.quaralia.frame.core.task.IndexedBackgroundTask;
import com.quaralia.mobileoa.action.MOAUtil;
import com.google.gson.JsonObject;

public class AddressBookTask extends IndexedBackgroundTask {
	public AddressBookTask(int index, IndexedResultListener listener) {
		super(index, listener);
	}

	public String	type;

	public String	ownerUserGuid;

	public String	baseOuGuid;

	public String	groupGuid;

	@Override
	public Object compute() {
		JsonObject data = new JsonObject();
		data.addProperty("type", type);
		data.addProperty("OwnerUserGuid", ownerUserGuid);
		data.addProperty("BaseOuGuid", baseOuGuid);
		data.addProperty("GroupGuid", groupGuid);
		return MOAUtil.requestJson(data, "Frame_MyAddressBookList_V6");
	}
}
