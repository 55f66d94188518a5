/*
 * Helpers for building signed request bodies from a sorted parameter map, plus readers for the
 * telephony device id and the stored did.
 */
package com.b5m.lockscreen.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

public class B5MRequestHelper {
	
	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		return deviceId == null ? "" : deviceId;
	}
	
	public static String getPersistentDid(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// Returns "" when sys_did has never been saved.
		return sp.getString("sys_did", "");
	}
	
	/**
	 * Flattens the map, prefixes a fixed key pair, hashes that text with MD5, and returns
	 * "sign=<32 hex chars>" followed by the flattened params. For example, {a=1,b=2} gives params
	 * "&a=1&b=2" and a body "sign=…&a=1&b=2". Because the map is a TreeMap, the key order, and so
	 * the hash, does not depend on insertion order.
	 */
	public static String getRequestBody(TreeMap<String, String> map) {
		String params = B5MRequestHelper.transferParamMap(map);
		String sign = "key=YOUR_SIGN_KEY" + params;
		String md5Str = "sign=" + DigestUtils.getMD5Str(sign);
		return md5Str + params;
	}
	
	/**
	 * Each entry becomes "&key=value" in ascending key order, so the result starts with & unless
	 * the map is empty, in which case it is "". A null value is written as the text "null".
	 */
	public static String transferParamMap(TreeMap<String, String> params) {
		String transferParams = "";
		Set<String> keySet = params.keySet();
		Iterator<String> iterator = keySet.iterator();
		while(iterator.hasNext()) {
			String key = iterator.next();
			String value = params.get(key);
			transferParams += "&" + key + "=" + value;
		}
		return transferParams;
	}
	
}
