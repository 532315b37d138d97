/*
 * Dialog click listener that ignores every click.
 */
package com.selvalix.unityadapt;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
