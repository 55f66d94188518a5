package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Analytics' Tracker (v2 SDK), as EasyTracker.getTracker() returns it. It has
 * only the members the app calls and sends nothing: hits are written to the log under the tag
 * "Tracker", each carrying the fields set so far.
 */
public class Tracker {

	private final Map<String, String> fields = new HashMap<String, String>();

	public void set(String key, String value) {
		fields.put(key, value);
	}

	public void sendView(String screen) {
		Log.d("Tracker", "view " + screen + " " + fields);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		Log.d("Tracker", "event " + category + "/" + action + "/" + label + "=" + value + " " + fields);
	}
}
