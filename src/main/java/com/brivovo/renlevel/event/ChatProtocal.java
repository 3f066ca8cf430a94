package com.brivovo.renlevel.event;

import org.json.JSONObject;

import com.brivovo.renlevel.database.ChatInfoBean;

/**
 * Chat events that CCPUtil hands on to the open chat screen (OnlineChat).
 */
public interface ChatProtocal {

	/** An instant message for the user has arrived. */
	void onReceiveInstanceMessage(ChatInfoBean msg);

	/** A consult was handed on to another doctor; the data holds its "cId". */
	void onReceiveTransferConsultInfo(JSONObject userData);

	/** The loudness of the voice being recorded, 0 to 100. */
	void onRecordingAmplitude(double amplitude);
}
