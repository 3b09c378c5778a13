// Stand-in for the ShareSDK WeChat support (cn.sharesdk): a message from WeChat.
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	/** What the message carries, for example a WXAppExtendObject. */
	public Object mediaObject;
}
