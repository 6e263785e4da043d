/*
 * Returns a mutable copy of a bitmap in which every pixel exactly equal to Color.TRANSPARENT (0)
 * becomes opaque white; partly transparent pixels and the input bitmap are left as they were.
 */
package com.android.xks.util;

import android.graphics.Bitmap;
import android.graphics.Color;

public final class BitmapUtil {
	public static Bitmap replaceTransparentWithWhite(Bitmap image) {
		Bitmap mutableBitmap = image.copy(image.getConfig(), true);
		for (int i = 0; i < mutableBitmap.getWidth(); i++) {
			for (int j = 0; j < mutableBitmap.getHeight(); j++) {
				int pixel = mutableBitmap.getPixel(i, j);
				if (pixel == Color.TRANSPARENT) {
					mutableBitmap.setPixel(i, j, Color.WHITE);
				}
			}
		}
		return mutableBitmap;
	}
    
}
