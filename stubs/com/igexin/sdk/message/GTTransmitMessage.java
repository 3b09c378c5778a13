// Stand-in for the Getui push SDK (com.igexin): a pass-through push message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
	private String messageId;

	public GTTransmitMessage(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageId() {
		return messageId;
	}
}
