/*
 * Stand-in for the IM/VoIP cloud SDK: the result of a send or download. Code 0 is success;
 * 170016 means the file is not there.
 */
package com.hisun.phone.core.voice.model;

public class CloopenReason {
	public int statusCode;
	public String statusMsg;

	public CloopenReason(int statusCode, String statusMsg) {
		this.statusCode = statusCode;
		this.statusMsg = statusMsg;
	}

	public boolean isError() {
		return statusCode != 0;
	}

	public int getReasonCode() {
		return statusCode;
	}

	public String getMessage() {
		return statusMsg;
	}
}
