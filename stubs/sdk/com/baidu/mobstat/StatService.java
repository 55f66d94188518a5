package com.baidu.mobstat;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Stand-in for Baidu's mobile statistics SDK (StatService). It has only the members the app calls
 * and sends nothing: each page start/end is written to the log under the tag "StatService".
 */
public class StatService {

	private static final String TAG = "StatService";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + (context == null ? "null" : context.getClass().getName()));
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + (context == null ? "null" : context.getClass().getName()));
	}

	public static void onResume(Fragment fragment) {
		Log.d(TAG, "onResume " + fragment.getClass().getName());
	}

	public static void onPause(Fragment fragment) {
		Log.d(TAG, "onPause " + fragment.getClass().getName());
	}
}
