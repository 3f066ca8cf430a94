/*
 * Stand-in for the IM/VoIP cloud SDK: the connection events of a Device (connected, disconnected
 * with a reason), given on the main thread.
 */
package com.hisun.phone.core.voice;

public interface DeviceListener {

	enum CCPEvents {
	}

	/** Why a connection ended or a call could not be made. */
	enum Reason {
		/** another Device logged in with the same VoIP account */
		KICKEDOFF(1),
		/** the called account (or this Device) is not logged in */
		OFFLINE(2);

		private final int value;

		Reason(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	void onReceiveEvents(CCPEvents events);

	void onFirewallPolicyEnabled();

	void onDisconnect(Reason reason);

	void onConnected();
}
