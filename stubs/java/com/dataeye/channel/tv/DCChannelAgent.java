/*
 * Stand-in for the analytics SDK's channel agent (com.dataeye.channel.tv.DCChannelAgent): only
 * the page calls the pay screens make. Each call is written to the log.
 */
package com.dataeye.channel.tv;

import android.content.Context;
import android.util.Log;

public class DCChannelAgent {

	static final String TAG = "DCChannelAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}
}
