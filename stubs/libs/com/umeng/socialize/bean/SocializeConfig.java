// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/** Holds the platforms that the share panel offers. */
public class SocializeConfig {
	private SHARE_MEDIA[] platforms = SHARE_MEDIA.values();

	public void setSsoHandler(UMSsoHandler handler) {
	}

	public void setPlatforms(SHARE_MEDIA... platforms) {
		this.platforms = platforms;
	}

	public SHARE_MEDIA[] getPlatforms() {
		return platforms;
	}
}
