/*
 * Checks for an 11-digit mobile number: 1, then a digit from 3 to 9, then nine more digits; null
 * fails.
 */
package com.brivovo.renlevel.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验。
 */
public class PatternUtil {

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** 11 位手机号，1 开头 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
