/*
 * Turns epoch milliseconds into a readable local date-time text.
 */
package com.letv.tvos.paysdk.application.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/** The time as "yyyy-MM-dd HH:mm:ss". */
	public static String getStringDateFromMilliseconds(long milliseconds) {
		// A fresh formatter is built on each call, so no SimpleDateFormat is shared;
		// SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(milliseconds));
	}
}
