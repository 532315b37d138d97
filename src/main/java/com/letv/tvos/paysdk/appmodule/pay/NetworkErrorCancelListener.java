package com.letv.tvos.paysdk.appmodule.pay;

import android.content.DialogInterface;

import com.letv.tvos.paysdk.AppConfig;

/**
 * Cancelling the network error dialog gives the payment up: the listener hears it, and the pay
 * screen closes.
 */
final class NetworkErrorCancelListener implements DialogInterface.OnCancelListener {
	private final PayFragment fragment;

	NetworkErrorCancelListener(PayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		PayFragment.notifyPayFailed(fragment, AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}
