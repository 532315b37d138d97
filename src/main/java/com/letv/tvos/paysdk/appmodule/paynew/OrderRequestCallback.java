/*
 * Handles the coin order request of LecoinPayFragment. A signed order in the answer leads to one
 * payment-state check of its order number, and LecoinStateCallback receives that answer. A failure
 * hides loading and shows an error toast while the fragment is attached.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;

import java.util.Collections;

/**
 * The coin order was accepted: its payment state is asked once, and that answer is the result.
 * A refused order (e.g. a wrong password) is told in a toast and can be paid again.
 */
final class OrderRequestCallback implements OnNetworkCompleteListener<SignedOrderModel> {
	private final LecoinPayFragment fragment;
	private final LetvOrder order;

	OrderRequestCallback(LecoinPayFragment fragment, LetvOrder order) {
		this.fragment = fragment;
		this.order = order;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<SignedOrderModel> request, String responseStr) {
		SignedOrderModel signedOrder = request.getResponseObject();
		// Only this branch hides loading on success; the state-check path leaves it shown for the
		// next callback.
		if (signedOrder == null || fragment.getActivity() == null) {
			fragment.hideLoading();
			return;
		}
		// The state check gets the app key when the order's master is "3rdUser" (compared ignoring
		// case) and the master itself otherwise; e.g. "letv.uc" is passed as is.
		IRequest<CheckedOrdersStateModel> stateRequest = RequestMaker.getInstance().checkPayStateRequestNew(
				Collections.singletonList(signedOrder.orderNumber), order.getUsername(), order.getAccessToken(),
				"3rdUser".equalsIgnoreCase(order.getMaster()) ? PaySdkManager.getAppKey() : order.getMaster());
		HttpRequestManager.getInstance().start(stateRequest, new LecoinStateCallback(fragment, signedOrder, order));
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<SignedOrderModel> request, String errorCode, int statusCode) {
		fragment.hideLoading();
		if (fragment.getActivity() != null) {
			LecoinPayFragment.showErrorToast(fragment, errorCode, request.getErrorMessage());
		}
	}
}
