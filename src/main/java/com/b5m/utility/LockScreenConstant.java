/*
 * Holds one set of reply status-code strings per screen. A code is checked by membership, so order
 * does not matter. Codes are kept as strings, so a lookup must use the code's text, not a number.
 */
package com.b5m.utility;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The reply status codes each screen shows to the user as a toast of the server's message
 * (codes as in LockscreenResponseHelper).
 */
public class LockScreenConstant {

	/**
	 * Copies the arguments into a new HashSet, so a repeated code counts once.
	 */
	private static Set<String> codes(String... codes) {
		return new HashSet<String>(Arrays.asList(codes));
	}

	/** 注册：获取验证码 */
	public static final Set<String> screenIdsA = codes("1", "2", "400004", "400006", "400007", "100021");

	/** 登录页：找回密码获取验证码 */
	public static final Set<String> screenIdsB = codes("1", "2", "400004", "400006", "400007", "400010");

	/** 注册：提交 */
	public static final Set<String> screenIdsC = codes("1", "2", "400004", "400006", "400007", "100021", "100023");

	/** 登录 */
	public static final Set<String> screenIdsD = codes("1", "2", "400004", "400006", "400007", "400010", "400012");

	/** 修改昵称 */
	public static final Set<String> screenIdsE = codes("1", "2", "3", "400004", "400006", "400007");

	/** 修改密码 */
	public static final Set<String> screenIdsF = codes("1", "2", "3", "400004", "400007", "400012");

	/** 找回密码：重设 */
	public static final Set<String> screenIdsG = codes("1", "2", "400004", "400006", "400007", "400010", "100023");
}
