package com.selvalix.unityadapt;

import android.util.Log;

/**
 * Tells the native side that Home was pressed.
 */
final class HomeKeyListener {
	private HomeKeyService	service;

	HomeKeyListener(HomeKeyService service) {
		this.service = service;
	}

	final void onHomeKey() {
		Log.d(HomeKeyService.TAG, "home key down");
		CallbackAdapt.homeKeyDown();
	}
}
