package com.letv.tvos.paysdk.appmodule.paynew;

import android.view.View;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * Retry of the order info request after a network error.
 */
final class NetworkErrorRetryListener implements View.OnClickListener {
	private final PayQrCodeFragment owner;
	private final LetvOrder order;

	NetworkErrorRetryListener(PayQrCodeFragment owner, LetvOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public final void onClick(View v) {
		owner.loadOrderInfo(order);
	}
}
