// Stand-in for the ShareSDK WeChat support (cn.sharesdk): the screen WeChat opens to hand messages
// to the app. The extra "request" ("get" or "show") is WeChat's request, "extInfo" its message's app data.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		WXMediaMessage msg = new WXMediaMessage();
		if (intent.hasExtra("extInfo")) {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = intent.getStringExtra("extInfo");
			msg.mediaObject = obj;
		}
		if ("get".equals(intent.getStringExtra("request"))) {
			onGetMessageFromWXReq(msg);
		} else if ("show".equals(intent.getStringExtra("request"))) {
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	/** WeChat asks the app for a message. */
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	/** WeChat asks the app to show a message. */
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
