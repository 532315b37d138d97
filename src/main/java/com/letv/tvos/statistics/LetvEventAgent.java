package com.letv.tvos.statistics;

import android.content.Context;

import java.util.Map;

/**
 * The static entry of the statistics: pages (onResume/onPause) and custom events, all kept by one
 * EventManager.
 */
public class LetvEventAgent {

	static EventManager eventManager = new EventManager();

	public static void onResume(Context context) {
		eventManager.onPageStart(context);
	}

	/**
	 * The page ends and what is cached goes to the database, where it outlives the process when
	 * the app is killed in the background.
	 */
	public static void onPause(Context context) {
		eventManager.onPageEnd(context);
		eventManager.saveEventToDatBase();
	}

	public static void onEvent(Context context, String eventID) {
		eventManager.onEvent(context, eventID, 0, null, null);
	}

	public static void onEvent(Context context, String eventID, Map<String, String> parameterMap) {
		eventManager.onEvent(context, eventID, 0, null, parameterMap);
	}
}
