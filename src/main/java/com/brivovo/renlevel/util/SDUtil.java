/*
 * Gives the external storage root and turns the phone speaker on.
 */
package com.brivovo.renlevel.util;

import android.content.Context;
import android.media.AudioManager;
import android.os.Environment;

/**
 * SD 卡路径和扬声器
 */
public class SDUtil {

	/** SD 卡根目录，没有 SD 卡时返回 "" */
	public static String getSDPath() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		// An empty result means no mounted storage; check for it before joining paths.
		return "";
	}

	/** 打开扬声器 */
	public static void OpenSpeaker(Context context) {
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only switches when the speaker is off, so repeated calls change nothing.
		if (!audioManager.isSpeakerphoneOn()) {
			audioManager.setSpeakerphoneOn(true);
		}
	}
}
