// Stand-in for the ShareSDK share service (cn.sharesdk): no network; see Platform.share.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** Nothing to set up: no share service is contacted. */
	public static void initSDK(Context context) {
	}

	/** A platform by its NAME, such as Wechat.NAME. */
	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
