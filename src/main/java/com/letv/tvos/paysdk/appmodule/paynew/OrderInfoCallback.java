/*
 * Handles the answer to the signed-order request of the QR code screen. The loading dialog is
 * dismissed first on both paths. On success the signed order is stored in the fragment, the view
 * is filled, the QR code is drawn from the order's address and the pay prompt is shown. On failure
 * a reload is offered with the request and its status code.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;

/**
 * The signed order of the QR code payment: shows it with its QR code, then leads to the polling;
 * a failure shows the reload dialog.
 */
final class OrderInfoCallback implements OnNetworkCompleteListener<SignedOrderModel> {
	private final PayQrCodeFragment owner;
	private final LetvOrder order;

	OrderInfoCallback(PayQrCodeFragment owner, LetvOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<SignedOrderModel> request, String responseStr) {
		owner.dismissLoading();
		SignedOrderModel model = request.getResponseObject();
		// A missing body or a fragment that has lost its activity stops here, with loading already
		// hidden.
		if (model == null || owner.getActivity() == null) {
			Logger.e(PayQrCodeFragment.TAG, "getOrderInfo----订单信息为空或界面已关闭");
			return;
		}
		// Stored before the QR code and prompt are made, because the polling checks read the
		// signed order from this field.
		owner.signedOrder = model;
		owner.updateDataToView(owner.paymentModel, model, owner.userName);
		owner.createPayQrCode(owner.paymentModel, model.qrCodeUrl);
		owner.showPayConfirmDialog(order);
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<SignedOrderModel> request, String errorCode, int statusCode) {
		owner.dismissLoading();
		owner.showReloadDialog(request, statusCode, order, owner.paymentModel);
	}
}
