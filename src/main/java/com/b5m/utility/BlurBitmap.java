/*
 * Blurs a bitmap with a 17-pixel box filter using two one-dimensional passes over an int pixel
 * array. Each pass blurs rows and writes them transposed, so a second pass with the dimensions
 * swapped blurs the columns and restores the original orientation. Edge pixels are repeated past
 * the borders.
 */
package com.b5m.utility;

import android.graphics.Bitmap;

public class BlurBitmap {

	private static final int RADIUS = 8;

	/**
	 * A box blur, run across and then down. A mutable bitmap is blurred in place; the blurred
	 * copy is returned in either case.
	 */
	public static Bitmap BoxBlurFilter(Bitmap bmp) {
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		bmp.getPixels(in, 0, width, 0, 0, width, height);
		// The first pass turns the width x height rows into a height x width array in out. The
		// second pass reads that array and writes back into in, upright again, which is why in is
		// what gets copied to the result.
		blur(in, out, width, height);
		blur(out, in, height, width);
		// An immutable bitmap cannot take setPixels, so a new ARGB_8888 bitmap of the same size
		// receives the pixels.
		Bitmap result = bmp.isMutable() ? bmp : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(in, 0, width, 0, 0, width, height);
		return result;
	}

	/** Blurs each row of in and writes it transposed to out. */
	private static void blur(int[] in, int[] out, int width, int height) {
		int window = RADIUS * 2 + 1;
		for (int y = 0; y < height; y++) {
			int row = y * width;
			int a = 0, r = 0, g = 0, b = 0;
			// Seeds the running sums for x = 0 with offsets -8 to 8, clamped, so the left edge
			// pixel is counted nine times.
			for (int i = -RADIUS; i <= RADIUS; i++) {
				int p = in[row + clamp(i, width)];
				// The unsigned shift keeps alpha in 0 to 255. Each sum stays at or below 17 * 255
				// = 4335.
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
			}
			for (int x = 0; x < width; x++) {
				// Integer division truncates, so a window of 17 equal values v gives exactly v,
				// and mixed values round down.
				out[x * height + y] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
				// Slides the window one pixel: the sum for x + 1 covers x - 7 to x + 9, so x + 9
				// is added and x - 8 is dropped, both clamped to the row.
				int add = in[row + clamp(x + RADIUS + 1, width)];
				int drop = in[row + clamp(x - RADIUS, width)];
				a += (add >>> 24) - (drop >>> 24);
				r += ((add >> 16) & 0xff) - ((drop >> 16) & 0xff);
				g += ((add >> 8) & 0xff) - ((drop >> 8) & 0xff);
				b += (add & 0xff) - (drop & 0xff);
			}
		}
	}

	private static int clamp(int i, int size) {
		return i < 0 ? 0 : (i >= size ? size - 1 : i);
	}
}
