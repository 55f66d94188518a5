/*
 * Logs a warning under the PullToRefresh tag naming a deprecated attribute and the attribute to
 * use instead.
 */
package com.b5m.pulltorefresh.internal;

import android.util.Log;

public class Utils {
	
	public static void warnDeprecation(String depreacted, String replacement) {
		Log.w("PullToRefresh", "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
	}

}
