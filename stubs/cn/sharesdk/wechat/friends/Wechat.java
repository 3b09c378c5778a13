// Stand-in for the ShareSDK share service (cn.sharesdk): the name of the WeChat friends platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
