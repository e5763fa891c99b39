/*
 * Offers one lazily created shared instance that scales a bitmap by a single factor, fitting it
 * inside the target box.
 */
package com.brisanor.android.cmn.pool;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to fit a view while keeping their aspect ratio.
 */
public class BitmapResizer {

	private static BitmapResizer instance;

	public static synchronized BitmapResizer getInstance() {
		if (instance == null) {
			instance = new BitmapResizer();
		}
		return instance;
	}

	/**
	 * @param maxPercent the largest enlargement allowed, in percent of the source size.
	 * @return a new bitmap that fits width x height, or null for an empty source or target.
	 */
	public Bitmap resize(Bitmap source, int width, int height, int maxPercent) {
		if (source == null || source.getWidth() == 0 || source.getHeight() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		float scale = Math.min(width / (float) source.getWidth(), height / (float) source.getHeight());
		// For example, 200x100 into 400x400 gives min(2.0, 4.0) = 2.0; a maxPercent of 150 caps
		// this at 1.5, so the result is 300x150.
		scale = Math.min(scale, maxPercent / 100f);
		// Rounding a tiny scale could give 0, so each side is kept at 1 pixel or more.
		int w = Math.max(1, Math.round(source.getWidth() * scale));
		int h = Math.max(1, Math.round(source.getHeight() * scale));
		return Bitmap.createScaledBitmap(source, w, h, true);
	}
}
