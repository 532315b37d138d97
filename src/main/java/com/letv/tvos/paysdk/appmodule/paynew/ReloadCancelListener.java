/*
 * Cancel listener of the payment-list reload dialog. It logs the status code and the order's sku
 * (null without an order), then sends Back to the fragment's activity if it still has one.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.content.DialogInterface;

import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * Cancelling the reload of the payment list leaves the pay home as Back does.
 */
final class ReloadCancelListener implements DialogInterface.OnCancelListener {
	private final PaymentFragment fragment;
	private final LetvOrder order;
	private final int code;

	ReloadCancelListener(PaymentFragment fragment, LetvOrder order, int code) {
		this.fragment = fragment;
		this.order = order;
		this.code = code;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		Logger.e("PaymentFragmet", "getPayment：" + code + " sku " + (order == null ? null : order.getSku()));
		if (fragment.getActivity() != null) {
			fragment.getActivity().onBackPressed();
		}
	}
}
