package com.brivovo.renlevel.event;

import com.hisun.phone.core.voice.DeviceListener;

/**
 * Voice call events that CCPUtil hands on to the call screen (VideoConsulting).
 */
public interface VoipCallProtocal {

	void onCallAnswered(String callId);

	void onCallProceeding(String callId);

	void onCallReleased(String callId);

	void onMakeCallFailed(String callId, DeviceListener.Reason reason);
}
