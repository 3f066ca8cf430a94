package com.brivovo.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.brivovo.renlevel.R;

/**
 * A wrapper whose inner drawable can be swapped once an image loads. The wrapper's bounds set the
 * space reserved in layout.
 */
public class URLDrawable extends BitmapDrawable {
    // the drawable that is actually drawn; starts as the placeholder image
    protected Drawable drawable;

    @SuppressWarnings("deprecation")
    public URLDrawable(Context context) {
        // set the default size to 128x128 for the placeholder
        setBounds(0, 0, 128, 128);
        this.drawable = context.getResources().getDrawable(R.drawable.image_placeholder);
        this.drawable.setBounds(0, 0, 128, 128);
    }

    @Override
    public void draw(Canvas canvas) {
        // override the draw to facilitate refresh function later
        if (drawable != null) {
            // Only the inner drawable is painted; the BitmapDrawable superclass holds no bitmap
            // here.
            drawable.draw(canvas);
        }
    }
}
