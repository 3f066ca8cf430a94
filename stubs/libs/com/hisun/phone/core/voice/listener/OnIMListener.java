/*
 * Stand-in for the IM/VoIP cloud SDK: the instant-message events of a Device (a message came, a
 * send result, an attachment download result, voice playback finished, recording level), given on
 * the main thread.
 */
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.InstanceMsg;

public interface OnIMListener {

	void onReceiveInstanceMessage(InstanceMsg msg);

	void onDownloadAttached(CloopenReason reason, String localPath);

	void onFinishedPlaying();

	void onRecordingTimeOut(long duration);

	/** Recording level, 0 to 100. */
	void onRecordingAmplitude(double amplitude);

	void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg);

	void onConfirmIntanceMessage(CloopenReason reason);
}
