/*
 * Reads a local image file in two passes. The first pass reads only its size, and the second
 * decodes it with a power-of-two subsample. A final exact scale then fits it inside the bounds
 * while keeping the aspect ratio.
 */
package com.brivovo.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 读取本地图片，按比例缩小到不超过 maxWidth x maxHeight。
 */
public class ImageUtil {

	public static Bitmap getImageFromResource(String filePath, float maxWidth, float maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scale = 1;
		// A bound of zero or less means no limit on that side. Example: a 1000x2000 image with
		// 500x500 bounds gets scale 0.5 from the width, but 2000*0.5 still exceeds 500, so the
		// height sets scale to 0.25.
		if (maxWidth > 0 && width > maxWidth) {
			scale = maxWidth / width;
		}
		if (maxHeight > 0 && height * scale > maxHeight) {
			scale = maxHeight / height;
		}
		// 先用 inSampleSize 粗略缩小再精确缩放，省内存
		int sample = 1;
		// With scale 0.25, the sample grows 1→2→4 and stops there, since 0.25*4*2 > 1. The decode
		// then gives 250x500, which already matches the target, so no rescale happens.
		while (scale * sample * 2 <= 1) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(filePath, opts);
		// A failed decode returns null, and an image already within bounds is returned as decoded.
		if (bitmap == null || scale >= 1) {
			return bitmap;
		}
		int w = Math.max(1, Math.round(width * scale));
		int h = Math.max(1, Math.round(height * scale));
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
