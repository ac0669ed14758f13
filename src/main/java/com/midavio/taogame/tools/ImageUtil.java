package com.midavio.taogame.tools;

import android.graphics.Bitmap;

public class ImageUtil {
	/**
	 * The bitmap scaled to the given size.
	 */
	public Bitmap zoomImg(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		return ImageTools.toRoundBitmap(bitmap);
	}
}
