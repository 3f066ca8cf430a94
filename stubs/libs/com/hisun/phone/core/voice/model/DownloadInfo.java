/*
 * Stand-in for the IM/VoIP cloud SDK: one attachment to fetch, from where the sender's upload was
 * stored (the file URL of the message) to the local path the receiver asks for. The whole file is
 * copied, so the chunked flag changes nothing.
 */
package com.hisun.phone.core.voice.model;

public class DownloadInfo {
	private String remoteUrl;
	private String localPath;

	public DownloadInfo(String remoteUrl, String localPath, boolean chunked) {
		this.remoteUrl = remoteUrl;
		this.localPath = localPath;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public String getLocalPath() {
		return localPath;
	}
}
