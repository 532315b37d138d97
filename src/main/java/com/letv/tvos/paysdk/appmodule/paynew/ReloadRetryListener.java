/*
 * Retry button of the payment-list reload. It fetches the payments of the order's sku again with
 * the fixed arguments "StoreSDK" and 1, so the order must not be null.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.view.View;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * Loads the payment list again after it failed.
 */
final class ReloadRetryListener implements View.OnClickListener {
	private final PaymentFragment fragment;
	private final LetvOrder order;

	ReloadRetryListener(PaymentFragment fragment, LetvOrder order) {
		this.fragment = fragment;
		this.order = order;
	}

	@Override
	public final void onClick(View v) {
		fragment.fetchPayments(order.getSku(), "StoreSDK", 1);
	}
}
