// Stand-in for the UMeng social share SDK (a plain stand-in: nothing is shared or authorised).
// openShare shows the configured platforms in a plain list; the chosen one is reported to the
// listener with -101 (not authorised), since the stand-in holds no platform authorisation.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

public class UMSocialService {
	public static final int NOT_AUTHORISED = -101;
	private final SocializeConfig config = new SocializeConfig();
	private final SocializeEntity entity;
	private String shareContent;
	private UMediaObject shareMedia;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, final SnsPostListener listener) {
		final SHARE_MEDIA[] platforms = config.getPlatforms();
		String[] titles = new String[platforms.length];
		for (int i = 0; i < platforms.length; i++) {
			titles[i] = platforms[i].getTitle();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						postShare(null, platforms[which], listener);
					}
				}).setNegativeButton("取消", null).show();
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		listener.onStart();
		listener.onComplete(platform, NOT_AUTHORISED, entity);
	}
}
