/*
 * Reads the size and density of the system display and converts between dip and pixels. Each call
 * fetches the metrics again, so nothing is cached.
 */
package com.b5m.utility;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class B5MDisplayHelper {

	private static DisplayMetrics metrics() {
		return Resources.getSystem().getDisplayMetrics();
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	/** The screen width in dip. */
	public static float getWidthDip() {
		return metrics().widthPixels / metrics().density;
	}

	/** A length in dip as whole pixels. */
	public static int getIntDip(float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dip * metrics().density + 0.5f);
	}
}
