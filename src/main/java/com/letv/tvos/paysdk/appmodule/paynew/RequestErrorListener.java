/*
 * Button listener for a refused QR code order. It logs the error code together with the order's
 * sku, or null when there is no order, then finishes the fragment's activity if it is still
 * attached.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.view.View;

import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * The server refused the order: the QR code screen closes, back to the payment list.
 */
final class RequestErrorListener implements View.OnClickListener {
	private final PayQrCodeFragment owner;
	private final LetvOrder order;
	private final int errorCode;

	RequestErrorListener(PayQrCodeFragment owner, LetvOrder order, int errorCode) {
		this.owner = owner;
		this.order = order;
		this.errorCode = errorCode;
	}

	@Override
	public final void onClick(View v) {
		Logger.e(PayQrCodeFragment.TAG, "getOrderInfo----" + errorCode + " sku " + (order == null ? null : order.getSku()));
		if (owner.getActivity() != null) {
			owner.getActivity().finish();
		}
	}
}
