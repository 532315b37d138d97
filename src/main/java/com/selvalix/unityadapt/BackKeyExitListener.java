/*
 * Dialog key listener that exits the app on the first, non-repeated Back press.
 */
package com.selvalix.unityadapt;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyExitListener implements DialogInterface.OnKeyListener {
	BackKeyExitListener() {
	}

	@Override
	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent keyEvent) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
			UnityAdaptActivity.ExitSystem();
		}
		// Returns false even after exiting, so the key is reported as not handled.
		return false;
	}
}
