/*
 * Static helpers that forward page views, activity start and stop, and events to EasyTracker and
 * MobclickAgent. Page and event calls are skipped when an id, action or label is empty, and each
 * event is sent under the current category with value 1.
 */
package com.b5m.lockscreen.three;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.umeng.analytics.MobclickAgent;

public class B5MDataTracker {

	private static String category = "锁屏1.0";
	private static String channel = "渠道";

	private static String getCategroy() {
		return category == null ? "" : category;
	}

	/**
	 * id must be non-null; page end goes only to MobclickAgent, while onPageStart reports to both
	 * trackers.
	 */
	public static void onPageEnd(String id) {
		if (id.length() > 0) {
			MobclickAgent.onPageEnd(id);
		}
	}

	public static void onPageStart(String id) {
		if (id.length() > 0) {
			EasyTracker.getTracker().sendView(id);
			MobclickAgent.onPageStart(id);
		}
	}

	public static void onStart(Activity activity) {
		if (activity != null) {
			EasyTracker.getInstance().activityStart(activity);
		}
	}

	public static void onStop(Activity activity) {
		if (activity != null) {
			EasyTracker.getInstance().activityStop(activity);
		}
	}

	public static void sendEvent(String action, String label) {
		if (action.length() > 0 && label.length() > 0) {
			EasyTracker.getTracker().sendEvent(getCategroy(), action, label, 1L);
		}
	}

	public static void setCategory(String category) {
		B5MDataTracker.category = category;
	}

	/**
	 * Stores url on the tracker under the field named by channel.
	 */
	public static void uploadChannel(String url) {
		EasyTracker.getTracker().set(channel, url);
	}
}
