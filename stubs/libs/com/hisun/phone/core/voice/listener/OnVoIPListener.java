/*
 * Stand-in for the IM/VoIP cloud SDK: the call events of a Device, given on the main thread. The
 * stand-in reports proceeding, alerting, answered, released and make-call-failed.
 */
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;

public interface OnVoIPListener {

	void onCallAlerting(String callId);

	void onCallAnswered(String callId);

	@Deprecated
	void onCallMediaInitFailed(String callId, int reason);

	void onCallMediaInitFailed(String callId, Device.CallType callType);

	@Deprecated
	void onCallMediaUpdateRequest(String callId, int request);

	@Deprecated
	void onCallMediaUpdateResponse(String callId, int response);

	void onCallPaused(String callId);

	void onCallPausedByRemote(String callId);

	void onCallProceeding(String callId);

	void onCallReleased(String callId);

	void onCallTransfered(String callId, String destination);

	@Deprecated
	void onCallVideoRatioChanged(String callId, String resolution);

	void onCallVideoRatioChanged(String callId, int width, int height);

	void onCallback(int status, String self, String destination);

	void onMakeCallFailed(String callId, DeviceListener.Reason reason);

	void onSwitchCallMediaTypeRequest(String callId, Device.CallType callType);

	void onSwitchCallMediaTypeResponse(String callId, Device.CallType callType);

	void onTransferStateSucceed(String callId, boolean result);
}
