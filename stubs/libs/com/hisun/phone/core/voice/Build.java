/*
 * Stand-in for the IM/VoIP cloud SDK: the library's version, which the app puts in its user agent.
 */
package com.hisun.phone.core.voice;

public class Build {
	public static class LIBVERSION {
		public static final String FULL_VERSION = "3.6.4";
	}
}
