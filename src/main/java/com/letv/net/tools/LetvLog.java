/*
 * Writes messages under one fixed tag at five levels. A static switch, on by default, gates all of
 * them. Each public method passes through logPrint, which splits long text and sends every piece
 * to the matching android.util.Log level through print.
 */
package com.letv.net.tools;

import android.text.TextUtils;
import android.util.Log;

public final class LetvLog {

	/**是否打印日志*/
	private static boolean isShowLog = true;

	private static final String TAG = "LePlayGame-Log";

	/**
	 * Passing false silences every method here, including printException's stack trace.
	 */
	public static void isShowLog(boolean isShow) {
		isShowLog = isShow;
	}

	public static void d(String msg) {
		if (isShowLog) {
			logPrint(LogType.d, TAG, msg);
		}
	}

	public static void i(String msg) {
		if (isShowLog) {
			logPrint(LogType.i, TAG, msg);
		}
	}

	public static void e(String msg) {
		if (isShowLog) {
			logPrint(LogType.e, TAG, msg);
		}
	}

	public static void v(String msg) {
		if (isShowLog) {
			logPrint(LogType.v, TAG, msg);
		}
	}

	public static void w(String msg) {
		if (isShowLog) {
			logPrint(LogType.w, TAG, msg);
		}
	}

	/**
	 * Logcat entries are capped at 2000 characters here. A 4500-character message prints as three
	 * entries of 2000, 2000 and 500, in order and at the same level.
	 */
	private static void logPrint(LogType type, String tag, String msg) {
		long msgLen = msg.length();
		if (msgLen <= 2000) {// 长度小于等于限制直接打印
			print(type, tag, msg);
		} else {// 循环将长度限制到2000以下，然后再次循环
			while (true) {
				if (msg.length() > 2000) {
					String logContent = msg.substring(0, 2000);
					msg = msg.substring(2000);
					print(type, tag, logContent);
				} else {
					// The last remainder always prints, even when it is exactly 2000 characters.
					print(type, tag, msg);
					break;
				}
			}
		}
	}

	private static void print(LogType type, String tag, String msg) {
		switch (type) {
		case i:
			Log.i(tag, msg);
			break;
		case d:
			Log.d(tag, msg);
			break;
		case w:
			Log.w(tag, msg);
			break;
		case v:
			Log.v(tag, msg);
			break;
		case e:
			Log.e(tag, msg);
			break;
		default:
			break;
		}
	}

	/**
	 * 输出异常信息
	 */
	public static void printException(Exception e) {
		// The stack trace goes to standard error. A non-empty message is then logged at warn level
		// under its own "Exeception" tag instead of the shared one.
		if (isShowLog) {
			if (null != e) {
				e.printStackTrace();
				final String msg = e.getMessage();
				if (!TextUtils.isEmpty(msg)) {
					logPrint(LogType.w, "Exeception", msg);
				}
			}
		}
	}

	enum LogType {
	    i, d, w, v,e
	}
	
}
