// Stand-in for the ShareSDK WeChat support (cn.sharesdk): app data carried by a WeChat message.
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {
	public String extInfo;
}
