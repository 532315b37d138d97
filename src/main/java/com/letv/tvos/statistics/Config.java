package com.letv.tvos.statistics;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Config {

	/**
	 * 1: every captured event starts a send; any other value: a send starts with a new session only.
	 */
	public static int reportPolicy = 1;

	public static final String SHARED_PREF_SETTINGS_NAME = "statistics_settings";

	/**
	 * Failed requests in a row whose cached events still go to the database.
	 */
	public static final int MAX_NETWORK_ERROR_TIME = 3;

	/**
	 * The manager's requests: the time request, which starts each round, and the report.
	 */
	public static final int SDK_REQ_TIME = 1;
	public static final int SDK_REQ_REPORT = 2;

	/**
	 * Debuggable apps log everything, the others errors only.
	 */
	public static void init(Context context) {
		Logger.debug = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
