// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
package com.umeng.socialize.sso;

/** A platform login handler; the stand-in logs in nowhere. */
public class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
