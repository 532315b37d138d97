package com.letv.tvos.statistics;

import android.util.Log;

/**
 * The statistics' log: info, debug and warnings only in debuggable apps (see Config.init), errors
 * always.
 */
public class Logger {

	static boolean debug = false;

	public static void i(String tag, String msg) {
		if (debug)
			Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		if (debug)
			Log.d(tag, msg);
	}

	public static void w(String tag, String msg) {
		if (debug)
			Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
