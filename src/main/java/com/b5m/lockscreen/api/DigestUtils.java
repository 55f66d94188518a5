/*
 * String helpers: an MD5 digest rendered as lowercase hex, and right-padding of a string to a
 * target length.
 */
package com.b5m.lockscreen.api;

import java.security.MessageDigest;

public class DigestUtils {
	public static String getMD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(str.getBytes("UTF-8"));
		} catch (Exception e) {}
		byte[] byteArray = messageDigest.digest();
		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Integer.toHexString drops the leading zero, so a byte such as 0x0A gives "a"; adding
			// "0" keeps every byte at two characters, giving 32 characters for the 16-byte digest.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString().toLowerCase();
	}

	/**
	 * Appends append once for each character str is short of totalLenght, then lowercases the
	 * whole result. For example, ("ab", "0", 5) gives "ab000". A longer append overshoots: ("ab",
	 * "xy", 4) gives "abxyxy". When str is already that long, nothing is added.
	 */
	public static String supplementString(String str, String append,
			int totalLenght) {
		String result;
		int len = totalLenght - str.length();

		StringBuilder builder = new StringBuilder(str);
		for (int i = 0; i < len; i++) {
			builder.append(append);
		}
		result = builder.toString();

		return result.toLowerCase();

	}
}
