/*
 * Activity lifecycle listener that only logs when the result for request code 1 is anything other
 * than RESULT_OK. Every other request code and lifecycle hook does nothing.
 */
package com.selvalix.unityadapt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public final class AlertWindowResultListener implements MainActivityListener {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			if (resultCode != Activity.RESULT_OK) {
				Log.d("selvalix", "REQUEST_SYSTEM_ALERT_WINDOW Failed!");
			}
			break;
		}
	}

	@Override
	public final void onPause() {
	}

	@Override
	public final void onPostCreate(Bundle savedInstanceState) {
	}

	@Override
	public final void onDestroy() {

	}
}
