package com.letv.tvos.statistics.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.UUID;

/**
 * What every event and report carries: the session, the application's package and version.
 */
public class Common {

	public static String common_sessionId;
	public static String packageName;
	public static String versionName;
	public static Context context;

	public static void init(Context context) {
		Common.context = context;
		packageName = context.getPackageName();
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Events recorded before the first page start get a session too.
	 */
	public static void checkInitialization() {
		if (common_sessionId == null)
			common_sessionId = UUID.randomUUID().toString();
	}
}
