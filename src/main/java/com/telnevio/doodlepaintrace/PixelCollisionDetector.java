/*
 * Clips both bitmaps to the screen rectangle they share and scans it row by row, mapping each
 * screen point into each bitmap's own coordinates. The first pixel with nonzero alpha in both ends
 * the scan.
 */
package com.telnevio.doodlepaintrace;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Pixel-perfect hit test between two bitmaps placed on the screen.
 */
public class PixelCollisionDetector {

	/**
	 * True where the two bitmaps' rectangles overlap on a pixel that is opaque in both. Positions
	 * are the bitmaps' top-left corners.
	 */
	public boolean collides(Bitmap bitmap1, int x1, int y1, Bitmap bitmap2, int x2, int y2) {
		int left = Math.max(x1, x2);
		int top = Math.max(y1, y2);
		int right = Math.min(x1 + bitmap1.getWidth(), x2 + bitmap2.getWidth());
		int bottom = Math.min(y1 + bitmap1.getHeight(), y2 + bitmap2.getHeight());

		// With no overlap, top >= bottom or left >= right, so no pixel is read.
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				if (Color.alpha(bitmap1.getPixel(x - x1, y - y1)) != 0
						&& Color.alpha(bitmap2.getPixel(x - x2, y - y2)) != 0)
					return true;
			}
		}
		return false;
	}
}
