/*
 * Stand-in for the IM/VoIP cloud SDK: the interphone (group talk) events. The stand-in has no
 * interphone, so it never calls them.
 */
package com.hisun.phone.core.voice.listener;

import java.util.List;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.interphone.InterphoneMember;
import com.hisun.phone.core.voice.model.interphone.InterphoneMsg;

public interface OnInterphoneListener {

	void onInterphoneState(CloopenReason reason, String confNo);

	void onControlMicState(CloopenReason reason, String speaker);

	void onReleaseMicState(CloopenReason reason);

	void onInterphoneMembers(CloopenReason reason, List<InterphoneMember> members);

	void onReceiveInterphoneMsg(InterphoneMsg msg);
}
