/*
 * Links a main tab-bar fragment to its data: it starts the user-info request, whose results go
 * straight to the fragment, and stores unread to-do, mail and system-message counts in ConfigStore
 * for badges. The constructor needs a fragment that implements IndexedResultListener and is
 * attached to an MOABaseActivity, otherwise its casts throw.
 */
package com.quaralia.mobileoa.action;

import android.app.Fragment;

import com.quaralia.frame.core.config.store.ConfigStore;
import com.quaralia.frame.core.task.IndexedBackgroundTask.IndexedResultListener;
import com.quaralia.mobileoa.actys.MOABaseActivity;
import com.quaralia.mobileoa.frgs.FrmMainTabbarFragment;
import com.quaralia.mobileoa.task.UserInfoTask;
import com.google.gson.JsonObject;

public class MainTabbarPresenter extends BaseAction{
	IndexedResultListener	fragmentCallback;

	public MainTabbarPresenter(Fragment f) {
		super((MOABaseActivity) f.getActivity());
		this.fragmentCallback = (IndexedResultListener) f;
	}

	public void requestUserInfo() {
		UserInfoTask task;

		// The fragment receives the task's results through fragmentCallback, not this presenter.
		task = new UserInfoTask(196608, fragmentCallback);
		task.deptId = "";
		task.dutyId = "";
		task.orgId = "";
		task.start();

		// onTabbarRefresh is empty here, so this call does nothing unless a subclass overrides it.
		onTabbarRefresh();
	}

	public void onTabbarRefresh() {
	}

	/**
	 * 更新待办和邮件的消息条数
	 */
	public void updateBadgeCounts(JsonObject result) {
		String NewWaitHandleCount = "0", NewMailsCount = "0";

		JsonObject userArea = result.getAsJsonObject("UserArea");
		if (userArea.get("NewWaitHandleCount") != null) {
			NewWaitHandleCount = userArea.get("NewWaitHandleCount")
					.getAsString();
		}
		if (userArea.get("NewMailsCount") != null) {
			NewMailsCount = userArea.get("NewMailsCount").getAsString();
		}

		// Counts three or more characters long are capped at "99", e.g. "150" becomes "99"; counts
		// absent from UserArea stay "0".
		if (NewWaitHandleCount != null && NewWaitHandleCount.length() >= 3) {
			NewWaitHandleCount = "99";
		}
		if (NewMailsCount != null && NewMailsCount.length() >= 3) {
			NewMailsCount = "99";
		}

		// 将消息更新缓存
		ConfigStore.put("com.quaralia.mobileoa.actys.MOATodoListActivity",
				NewWaitHandleCount);
		ConfigStore.put("com.quaralia.mobileoa.actys.MOAMailListActivity", NewMailsCount);

	}
	/**
	 * 更新系统消息条目数目
	 */
	public void updateSystemMessageBadge(JsonObject result) {
		String SystemMessageNum;
		// UserArea, SysAlertNum and SystemMessageNum must all exist or this chain throws before
		// anything is stored.
		SystemMessageNum = result.getAsJsonObject("UserArea").getAsJsonObject("SysAlertNum").get("SystemMessageNum").getAsString();
		ConfigStore.put("SYS_ALERT_MESSAGE", SystemMessageNum);
		// Uses the static mainTabbarFragment, which must already be set, and puts the count on tab
		// 0.
		FrmMainTabbarFragment.mainTabbarFragment.changeTips(0, SystemMessageNum);
	}
}
