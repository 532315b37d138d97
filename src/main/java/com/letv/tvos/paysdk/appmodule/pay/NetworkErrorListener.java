package com.letv.tvos.paysdk.appmodule.pay;

import android.view.View;

/**
 * Retry of PayFragment's order info request after a network error.
 */
final class NetworkErrorListener implements View.OnClickListener {
	private final PayFragment fragment;

	NetworkErrorListener(PayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		PayFragment.reloadOrderInfo(fragment, fragment.order);
	}
}
