/*
 * Stand-in for the IM/VoIP cloud SDK: an instant message (its id, the sender's VoIP account and
 * the app's userData text). IMTextMsg and IMAttachedMsg are the two kinds.
 */
package com.hisun.phone.core.voice.model.im;

public abstract class InstanceMsg {
	private String msgId;
	private String sender;
	private String userData;

	protected InstanceMsg(String msgId, String sender, String userData) {
		this.msgId = msgId;
		this.sender = sender;
		this.userData = userData;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getSender() {
		return sender;
	}

	public String getUserData() {
		return userData;
	}
}
