package com.letv.tvos.paysdk.application.util;

import android.util.Log;

/**
 * The pay SDK's log. Errors are always written; info only in debug mode (LetvPaySdk.setIsDebug).
 */
public class Logger {

	private static boolean debug;

	public static void setDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
