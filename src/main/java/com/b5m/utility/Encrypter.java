/*
 * Checks mainland mobile numbers with a fixed pattern and turns passwords into their stored digest
 * by calling DigestUtils.getMD5Str.
 */
package com.b5m.utility;

import com.b5m.lockscreen.api.DigestUtils;

import java.util.regex.Pattern;

/**
 * Checks phone numbers and turns passwords into the form the server and the preferences keep.
 */
public class Encrypter {

	/** 大陆手机号：1开头，第二位3-9，共11位 */
	private static final Pattern TEL_NO = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isLegalTelNo(String telNo) {
		// matches() requires the whole string, so spaces or a leading "+86" fail. "18605010001"
		// passes, and "12605010001" fails on its second digit. Null gives false.
		return telNo != null && TEL_NO.matcher(telNo).matches();
	}

	/**
	 * The same password always gives the same 32 hex digits, so the result can be compared with
	 * the stored value and sent in a form body without encoding.
	 */
	public static String encrypt(String password) {
		return DigestUtils.getMD5Str(password);
	}
}
