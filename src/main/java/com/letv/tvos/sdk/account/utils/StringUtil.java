/*
 * Turns a null string into the empty string; other values pass through unchanged.
 */
package com.letv.tvos.sdk.account.utils;

public class StringUtil {

	public static String changeNullToEmpty(String value) {
		return value == null ? "" : value;
	}

}
