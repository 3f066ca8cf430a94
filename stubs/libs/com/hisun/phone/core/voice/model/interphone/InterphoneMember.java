/*
 * Stand-in for the IM/VoIP cloud SDK: a member of an interphone (group talk). The stand-in has no
 * interphone; the type only completes the listener.
 */
package com.hisun.phone.core.voice.model.interphone;

public class InterphoneMember {
}
