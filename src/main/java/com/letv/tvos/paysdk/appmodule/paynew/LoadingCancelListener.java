/*
 * Closes the QR code screen's activity when its loading dialog is cancelled. The quickPay flag
 * only shows up in the debug log line.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.content.DialogInterface;

import com.letv.tvos.paysdk.application.util.Logger;

/**
 * Cancelling the QR code screen's loading dialog closes the screen.
 */
final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	private final PayQrCodeFragment owner;
	private final boolean quickPay;

	LoadingCancelListener(PayQrCodeFragment owner, boolean quickPay) {
		this.owner = owner;
		this.quickPay = quickPay;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Logger.i(PayQrCodeFragment.TAG, "loading cancelled, quick pay " + quickPay);
		// The fragment may already be detached, and then there is no activity to close.
		if (owner.getActivity() != null) {
			owner.getActivity().finish();
		}
	}
}
