/*
 * Shrinks a picture on decode and supplies the album folder for saved copies.
 */
package com.brivovo.renlevel.util;

import java.io.File;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

/**
 * 发送前压缩图片：读取缩小的位图，压缩后的副本放在相册目录下。
 */
public class PictureUtil {

	/** 读取图片，缩小到约 480x800 以内 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the size; no pixels are decoded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		int inSampleSize = 1;
		// Doubles the sample size while halving again would still leave at least 800 high or 480
		// wide. Example: 3000 wide by 4000 high stops at 4, giving 750 by 1000, so the result can
		// exceed 480x800. An unreadable file reports no positive size, skips the loop and decodes
		// to null.
		while (options.outHeight / (inSampleSize * 2) >= 800
				|| options.outWidth / (inSampleSize * 2) >= 480) {
			inSampleSize *= 2;
		}
		options.inSampleSize = inSampleSize;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	/** 相册下的 renlevel 目录，不存在时创建 */
	public static File getAlbumDir() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "renlevel");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
