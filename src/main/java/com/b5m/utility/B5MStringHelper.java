/*
 * Small text helpers: blank checks, a Chinese-character test, and conversions between milliseconds
 * and clock or date strings. millsToTimeString and TimeStringToMills are inverses for "HH:mm:ss"
 * text.
 */
package com.b5m.utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

public class B5MStringHelper {

	/**
	 * Covers U+4E00 to U+9FA5, the basic CJK unified ideographs; punctuation and other blocks do
	 * not match.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");

	public static boolean isEmpty(String str) {
		// Whitespace-only text counts as empty, and so does null.
		return str == null || str.trim().length() == 0;
	}

	/** True when the text holds at least one Chinese character. */
	public static boolean checkChinese(String str) {
		return str != null && CHINESE.matcher(str).find();
	}

	/** Milliseconds as "hours:minutes:seconds", e.g. 90061000 gives "25:01:01". */
	public static String millsToTimeString(long mills) {
		// Negative input is clamped to 0 and gives "00:00:00". Hours are not wrapped at 24.
		long seconds = Math.max(mills, 0) / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * "hours:minutes:seconds" or "hours:minutes" back to milliseconds; an empty or unreadable
	 * text gives 0.
	 */
	public static long TimeStringToMills(String time) {
		if (isEmpty(time)) {
			return 0;
		}
		String[] parts = time.trim().split(":");
		long mills = 0;
		try {
			// Missing trailing parts count as zero, and parts past the third are ignored. For
			// "1:30": 1, then 1*60+30 = 90, then 90*60+0 = 5400 seconds, which gives 5,400,000 ms.
			for (int i = 0; i < 3; i++) {
				mills = mills * 60 + (i < parts.length ? Long.parseLong(parts[i].trim()) : 0);
			}
		} catch (NumberFormatException e) {
			return 0;
		}
		return mills * 1000;
	}

	/** A time in milliseconds as a date, e.g. "2014-06-30". */
	public static String millsToDateString(Long mills) {
		if (mills == null) {
			return "";
		}
		// Uses the device's default time zone. A new formatter on each call avoids sharing a
		// SimpleDateFormat between threads.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(mills));
	}
}
