// Stand-in for the ShareSDK share service (cn.sharesdk): a share target. Nothing is sent; share()
// reports success to the PlatformActionListener straight away.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	/** Share type: a web page link (title, text, url, image). */
	public static final int SHARE_WEBPAGE = 4;
	/** The action reported to the listener for share(). */
	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			// Runs on the caller's thread before share returns; ShareSDK reports only later.
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	@Override
	public String toString() {
		return name;
	}

	public static class ShareParams {
		private String text;
		private String title;
		private String titleUrl;
		private String url;
		private String imageUrl;
		private int shareType;

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
