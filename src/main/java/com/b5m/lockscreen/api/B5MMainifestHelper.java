/*
 * Reads the UMENG_CHANNEL entry from the application's manifest meta-data and returns it as text.
 * When the entry is missing or cannot be read, it returns the four-letter string "null" rather
 * than a null reference.
 */
package com.b5m.lockscreen.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.b5m.utility.B5MLog;

public class B5MMainifestHelper {
	
	public static String getChannelCode(Context context) {
		String channel = readMetaData(context, "UMENG_CHANNEL");
		if (channel != null) {
			B5MLog.i("MetaData UMENG_CHANNEL Channel ID:  " + channel);		
		} else {
			channel = "null";
		}
		return channel;
	}
		
		
	/**
	 * Any failure, such as the package not being found, is swallowed and reported as null.
	 * Non-string meta-data, such as an integer, is returned through toString.
	 */
	private static String readMetaData(Context context, String key) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null) {
				Object value = ai.metaData.get(key);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (Exception e) {
		}
		return null;
	}
}
