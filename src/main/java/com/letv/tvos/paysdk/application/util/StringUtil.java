/*
 * Small string helpers: an emptiness test and the MD5 digest of UTF-8 text as hex.
 */
package com.letv.tvos.paysdk.application.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/** Neither null nor empty. */
	public static boolean isNotNull(String s) {
		// Only null and "" count as empty; " " passes.
		return s != null && s.length() > 0;
	}

	/** The MD5 digest of the text, in lower-case hex. */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// MD5 gives 16 bytes and each one adds two digits, so the result is always 32
				// characters.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
			// Every Java platform must provide MD5 and UTF-8, so this path is not expected and is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
