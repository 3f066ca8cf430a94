/*
 * Stand-in for the IM/VoIP cloud SDK: an interphone (group talk) notice. The stand-in has no
 * interphone; the type only completes the listener.
 */
package com.hisun.phone.core.voice.model.interphone;

public class InterphoneMsg {
}
