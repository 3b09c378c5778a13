// Stand-in for the ShareSDK share service (cn.sharesdk): the name of the WeChat Moments platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
