package com.letv.tvos.paysdk.appmodule.paynew;

import android.view.View;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * The pay prompt's button: the polling of the payment state starts.
 */
final class PayConfirmListener implements View.OnClickListener {
	private final PayQrCodeFragment owner;
	private final LetvOrder order;

	PayConfirmListener(PayQrCodeFragment owner, LetvOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public final void onClick(View v) {
		owner.startPaymentPolling(order);
	}
}
