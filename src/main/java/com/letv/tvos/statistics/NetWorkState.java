/*
 * Keeps connectivity in a static flag: init records the starting state, and each broadcast
 * compares the new state with it, so the event manager flushes only on a change from disconnected
 * to connected.
 */
package com.letv.tvos.statistics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connectivity receiver: when the network comes back, what waits is sent.
 */
class NetWorkState extends BroadcastReceiver {

	private static boolean connected;

	public static void init(Context context) {
		connected = isConnected(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean now = isConnected(context);
		if (now && !connected)
			LetvEventAgent.eventManager.flush();
		// The flag is stored after the check, so repeated connected broadcasts do not flush again.
		connected = now;
	}

	private static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
