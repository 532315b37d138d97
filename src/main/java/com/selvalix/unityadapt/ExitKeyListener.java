/*
 * Dialog key listener that exits the app on the first, non-repeated Back press and returns true so
 * the dialog treats that key as consumed; other keys pass through.
 */
package com.selvalix.unityadapt;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ExitKeyListener implements DialogInterface.OnKeyListener {
	@Override
	public final boolean onKey(DialogInterface dialog,
			int keyCode, KeyEvent keyEvent) {
		boolean result = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (keyEvent.getRepeatCount() == 0)) {
			UnityAdaptActivity.ExitSystem();
			result = true;
		}
		return result;
	}
}
