/*
 * Receives callbacks from the push SDK and only logs them: the service pid, each pass-through
 * message's id, the client id and each command result. Online-state changes are ignored.
 */
package com.quaralia.zhhn.service;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/*
 * 继承 GTIntentService 接收来自个推的消息<br>
 * onReceiveMessageData 接收透传消息<br>
 * onReceiveClientId 接收 cid <br>
 * onReceiveOnlineState cid 离线上线通知 <br>
 * onReceiveCommandResult 各种事件处理回执<br>
 */


public class ZHHNIntentService extends GTIntentService {

	@Override
	public void onReceiveServicePid(Context context, int pid) {
		Log.i("ZHHNIntentService", pid+"");
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
		Log.i("GTTransmitMessage", "GTTransmitMessage"+msg.getMessageId());
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		// This callback logs at error level under its own tag, unlike the other callbacks.
		Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {
	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
		Log.i("ZHHNIntentService", cmdMessage.toString());
	}

}
