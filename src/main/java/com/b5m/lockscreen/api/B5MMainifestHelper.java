package com.b5m.lockscreen.api;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.b5m.utility.B5MLog;

public class B5MMainifestHelper {
	
	public static String getChannelCode(Context context) {
		String cha = readMetaData(context, "UMENG_CHANNEL");
		if (cha != null) {
			B5MLog.i("MetaData UMENG_CHANNEL Channel ID:  " + cha);		
		} else {
			cha = "null";
		}
		return cha;
	}
		
		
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
