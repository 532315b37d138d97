package com.letv.tvos.paysdk.appmodule.pay;

import android.view.View;

/**
 * The server refused the order: the listener hears the failure with its code, and the pay screen
 * closes.
 */
final class ErrorDialogListener implements View.OnClickListener {
	private final PayFragment fragment;
	private final int code;

	ErrorDialogListener(PayFragment fragment, int code) {
		this.fragment = fragment;
		this.code = code;
	}

	@Override
	public final void onClick(View v) {
		PayFragment.notifyPayFailed(fragment, code);
		if (fragment.getActivity() != null) {
			fragment.getActivity().finish();
		}
	}
}
