/*
 * Stand-in for the analytics SDK's custom events (com.dataeye.channel.tv.DCEvent): only the calls
 * the pay screens make. Each event is written to the log.
 */
package com.dataeye.channel.tv;

import android.util.Log;

import java.util.Map;

public class DCEvent {

	public static void onEvent(String eventId) {
		Log.i(DCChannelAgent.TAG, "onEvent " + eventId);
	}

	public static void onEvent(String eventId, Map<String, String> values) {
		Log.i(DCChannelAgent.TAG, "onEvent " + eventId + " " + values);
	}
}
