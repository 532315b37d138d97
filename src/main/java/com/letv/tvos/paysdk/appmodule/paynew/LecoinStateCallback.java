/*
 * Turns the state check that follows a coin payment into one final outcome. A success answer and a
 * failed request both go through finish. finish works in a fixed order: it hides the loading
 * dialog, puts the signed order number on the LetvOrder, shows the result, saves paid orders,
 * tells the listener, then schedules the close on the fragment's handler.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.AppConfig;
import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.pay.PaySucessOrFailureDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrderModel;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;

/**
 * The result of a coin payment: paid when the signed order is reported with status OC or CG,
 * otherwise failed. The result dialog shows, the pay listener hears it and the screen closes
 * after the delay.
 */
final class LecoinStateCallback implements OnNetworkCompleteListener<CheckedOrdersStateModel> {
	private final LecoinPayFragment fragment;
	private final SignedOrderModel signedOrder;
	private final LetvOrder order;

	LecoinStateCallback(LecoinPayFragment fragment, SignedOrderModel signedOrder, LetvOrder order) {
		this.fragment = fragment;
		this.signedOrder = signedOrder;
		this.order = order;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<CheckedOrdersStateModel> request, String responseStr) {
		CheckedOrdersStateModel state = request.getResponseObject();
		boolean paid = false;
		if (state != null && state.orders != null) {
			for (CheckedOrderModel checked : state.orders) {
				// Any matching entry with status OC or CG makes the order paid. Several such
				// entries still give one result, and entries for other orders are ignored.
				if (checked != null && signedOrder.orderNumber.equalsIgnoreCase(checked.orderNumber)
						&& ("OC".equalsIgnoreCase(checked.status) || "CG".equalsIgnoreCase(checked.status))) {
					paid = true;
				}
			}
		}
		finish(paid);
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<CheckedOrdersStateModel> request, String errorCode, int statusCode) {
		// A failed request counts as unpaid and is not retried.
		finish(false);
	}

	private void finish(boolean paid) {
		fragment.hideLoading();
		// The number is set for both outcomes, so the listener can tell which order succeeded or
		// failed.
		order.setOrderNumber(signedOrder.orderNumber);
		LecoinPayFragment.showPayResultDialog(fragment, paid ? PaySucessOrFailureDialog.PayType.PAY_SUCESS
				: PaySucessOrFailureDialog.PayType.PAY_FAILURE);
		if (paid) {
			// Only a paid order is saved, together with the fragment's paymentModel.
			LecoinPayFragment.savePaymentRecord(fragment, order, fragment.paymentModel);
		}
		LetvOnPayListener listener = PaySdkManager.getPayListener();
		if (listener != null) {
			// setPaying(false) sits inside the listener check, so it runs only when a listener is
			// registered.
			PaySdkManager.setPaying(false);
			if (paid) {
				listener.onPaySuccess(order);
			} else {
				// A failure reports the user-give-up code, whatever the cause was.
				listener.onPayFailed(order, AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
			}
		}
		// The close waits CLOSE_DELAYED_TIME so the result dialog can be seen first. The message
		// type tells the handler which outcome happened.
		fragment.handler.sendEmptyMessageDelayed(paid ? PayQrCodeFragment.MESSAGE_UPDATE_TYPE_SUCESS
				: PayQrCodeFragment.MESSAGE_UPDATE_TYPE_FAILURE, PayQrCodeFragment.CLOSE_DELAYED_TIME);
	}
}
