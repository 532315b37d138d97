package com.letv.tvos.paysdk.appmodule.paynew;

import android.content.DialogInterface;

/**
 * Cancelling the network error dialog closes the QR code screen.
 */
final class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
	private final PayQrCodeFragment owner;

	ErrorDialogCancelListener(PayQrCodeFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (owner.getActivity() != null) {
			owner.getActivity().finish();
		}
	}
}
