/*
 * Fades an image in the first time its address finishes loading in this process, using a static
 * set of addresses shared by every listener instance.
 */
package com.brivovo.renlevel.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 图片第一次显示时淡入，之后再显示同一地址的图片不再淡入。
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// Failed loads and non-ImageView targets are not recorded, so they can still fade in
		// later.
		if (loadedImage != null && view instanceof ImageView) {
			// add returns true only for a new address, so a reload or a second view of the same
			// address shows at once.
			if (displayedImages.add(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
			}
		}
	}
}
