// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
package com.umeng.socialize.bean;

/** The share session handed back to a listener. */
public class SocializeEntity {
	public final String descriptor;

	public SocializeEntity(String descriptor) {
		this.descriptor = descriptor;
	}
}
