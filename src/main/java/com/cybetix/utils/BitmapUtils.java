package com.cybetix.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Bitmap effects.
 */
public class BitmapUtils {

	/**
	 * A blurred copy of the bitmap: a box blur of the given radius in pixels, across then down.
	 * Plain Java, so it runs on any API level; call it off the main thread.
	 */
	public static Bitmap blurBitmap(Bitmap bitmap, float radius, Context context) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// A radius under 1 becomes 1 and fractions are dropped: 2.7 blurs with 2.
		int r = Math.max(1, (int) radius);
		int[] pixels = new int[w * h];
		int[] tmp = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		// First pass along rows (pixels 1 apart, rows w apart) into tmp; the second pass runs down
		// columns back into pixels.
		boxBlur(pixels, tmp, w, h, r, 1, w);
		boxBlur(tmp, pixels, h, w, r, w, 1);
		Bitmap output = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, w, 0, 0, w, h);
		return output;
	}

	/** Averages each pixel with up to r neighbours on each side, along lines of len pixels. */
	private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, red = 0, green = 0, blue = 0;
				// At the borders the window is cut off and the average is taken over fewer pixels.
				int from = Math.max(0, i - r), to = Math.min(len - 1, i + r);
				for (int k = from; k <= to; k++) {
					int c = src[base + k * step];
					// Unsigned shift, so the alpha byte is not sign-extended.
					a += c >>> 24;
					red += (c >> 16) & 0xff;
					green += (c >> 8) & 0xff;
					blue += c & 0xff;
				}
				int n = to - from + 1;
				dst[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | blue / n;
			}
		}
	}
}
