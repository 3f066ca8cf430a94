/*
 * Stand-in for the IM/VoIP cloud SDK: a text instant message.
 */
package com.hisun.phone.core.voice.model.im;

public class IMTextMsg extends InstanceMsg {
	private String message;

	public IMTextMsg(String msgId, String sender, String userData, String message) {
		super(msgId, sender, userData);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
