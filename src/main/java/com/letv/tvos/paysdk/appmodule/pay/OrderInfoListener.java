/*
 * Connects one order info request to PayFragment. The answer is written into the fragment's shared
 * orderInfo field, which PayStateListener later reads to match order numbers.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;

/**
 * The signed order of PayFragment: shows it with its QR code and starts the polling; a failure
 * shows the error dialog.
 */
final class OrderInfoListener implements OnNetworkCompleteListener<SignedOrderModel> {
	private final PayFragment fragment;
	private final LetvOrder order;

	OrderInfoListener(PayFragment fragment, LetvOrder order) {
		this.fragment = fragment;
		this.order = order;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<SignedOrderModel> request, String responseStr) {
		fragment.hideLoading();
		// An answer that arrives after the fragment is gone is dropped, so the views of a dead
		// screen are not touched and no polling starts.
		if (fragment.destroyed || fragment.getActivity() == null) {
			return;
		}
		// orderInfo must be set before polling starts, because each state check reads its
		// orderNumber to recognise the paid order.
		fragment.orderInfo = request.getResponseObject();
		PayFragment.bindOrderInfo(fragment, fragment.orderInfo);
		fragment.showQrCode(fragment.orderInfo.qrCodeUrl);
		PayFragment.startPolling(fragment, order);
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<SignedOrderModel> request, String errorCode, int statusCode) {
		// Only the HTTP status code is handed on to the fragment's shared error handling.
		PayFragment.handleRequestError(fragment, request, statusCode);
	}
}
