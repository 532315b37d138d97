/*
 * Forwards a Home press to one HomeKeyListener by watching the system's close-dialogs broadcast.
 * Only a broadcast whose "reason" extra is "homekey" gets through. The constructor is private, so
 * register is the only way to make one.
 */
package com.selvalix.unityadapt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * The system closes its dialogs with reason "homekey" when Home is pressed; that reaches the
 * listener.
 */
final class HomeKeyReceiver extends BroadcastReceiver {
	private HomeKeyListener	listener;

	private HomeKeyReceiver(HomeKeyListener listener) {
		this.listener = listener;
	}

	static HomeKeyReceiver register(Context context, HomeKeyListener listener) {
		HomeKeyReceiver receiver = new HomeKeyReceiver(listener);
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		return receiver;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The constant comes first because getStringExtra gives null when the extra is absent;
		// such intents are ignored instead of throwing.
		if ("homekey".equals(intent.getStringExtra("reason"))) {
			this.listener.onHomeKey();
		}
	}
}
