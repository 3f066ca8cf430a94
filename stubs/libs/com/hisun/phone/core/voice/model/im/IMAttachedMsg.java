/*
 * Stand-in for the IM/VoIP cloud SDK: an instant message that carries a file (voice is "amr").
 * The file URL is the path where the stand-in stored the sender's copy.
 */
package com.hisun.phone.core.voice.model.im;

public class IMAttachedMsg extends InstanceMsg {
	private String fileUrl;
	private String ext;

	public IMAttachedMsg(String msgId, String sender, String userData, String fileUrl, String ext) {
		super(msgId, sender, userData);
		this.fileUrl = fileUrl;
		this.ext = ext;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public String getExt() {
		return ext;
	}
}
