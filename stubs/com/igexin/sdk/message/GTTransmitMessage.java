// Stand-in for the Getui push SDK (com.igexin): a pass-through push message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
	private String messageId;

	public String getMessageId() {
		return messageId;
	}
}
