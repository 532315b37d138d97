package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.AppConfig;
import com.letv.tvos.paysdk.PayManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrderModel;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * The answer to one of PayFragment's state checks. Paid (status OC or CG): the polling stops, the
 * order is completed and the listener hears of the success. The last check (tag true, at the
 * timeout) ends the payment as failed when the order is not paid or the check failed.
 */
final class PayStateListener implements OnNetworkCompleteListener<CheckedOrdersStateModel> {
	private final PayFragment fragment;
	private final LetvOrder order;
	private final boolean last;

	PayStateListener(PayFragment fragment, IRequest<CheckedOrdersStateModel> request, LetvOrder order) {
		this.fragment = fragment;
		this.order = order;
		this.last = Boolean.TRUE.equals(request.getTag());
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<CheckedOrdersStateModel> request, String responseStr) {
		CheckedOrdersStateModel state = request.getResponseObject();
		String orderNumber = fragment.orderInfo == null ? null : fragment.orderInfo.orderNumber;
		boolean paid = false;
		if (state != null && state.orders != null) {
			for (CheckedOrderModel checked : state.orders) {
				if (checked != null && checked.orderNumber.equalsIgnoreCase(orderNumber)
						&& ("OC".equalsIgnoreCase(checked.status) || "CG".equalsIgnoreCase(checked.status))) {
					paid = true;
				}
			}
		}
		if (paid) {
			if (fragment.pollTimer != null) {
				fragment.pollTimer.cancel();
				PayFragment.clearPollTimer(fragment, fragment.pollTimer);
			}
			order.setOrderNumber(orderNumber);
			RequestMaker.getInstance().getCompleteOrder(orderNumber).start();
			PayFragment.showPayResultDialog(fragment, PaySucessOrFailureDialog.PayType.PAY_SUCESS);
			if (PayManager.getPayListener() != null) {
				PayManager.getPayListener().onPaySuccess(order);
			}
			PayManager.clear();
			PayFragment.scheduleStateCheck(fragment, 1, 3000L, order);
		} else if (last) {
			fail();
		}
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<CheckedOrdersStateModel> request, String errorCode, int statusCode) {
		// a failed tick is left to the next one
		if (last) {
			fail();
		}
	}

	private void fail() {
		PayFragment.showPayResultDialog(fragment, PaySucessOrFailureDialog.PayType.PAY_FAILURE);
		PayFragment.notifyPayFailed(fragment, AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
		PayFragment.scheduleStateCheck(fragment, 1, 3000L, order);
	}
}
