// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QZONE("QQ空间"), SINA("新浪微博");

	private final String title;

	SHARE_MEDIA(String title) {
		this.title = title;
	}

	/** The name shown on the share panel. */
	public String getTitle() {
		return title;
	}
}
