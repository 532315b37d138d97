package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.model.ProductPurchaseModel;

/**
 * The product of the coin payment: its name and price are shown, then the balance is loaded
 * unless it already is. A failure is told in a toast.
 */
final class ProductRequestCallback implements OnNetworkCompleteListener<ProductPurchaseModel> {
	private final LecoinPayFragment fragment;
	private final LetvOrder order;
	private final boolean coinLoaded;

	ProductRequestCallback(LecoinPayFragment fragment, LetvOrder order, boolean coinLoaded) {
		this.fragment = fragment;
		this.order = order;
		this.coinLoaded = coinLoaded;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<ProductPurchaseModel> request, String responseStr) {
		fragment.bindProductInfo(request.getResponseObject(), order);
		if (coinLoaded || fragment.getActivity() == null) {
			fragment.hideLoading();
		} else {
			fragment.loadUserCoin(order.getUsername());
		}
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<ProductPurchaseModel> request, String errorCode, int statusCode) {
		fragment.hideLoading();
		if (fragment.getActivity() != null) {
			LecoinPayFragment.showErrorToast(fragment, errorCode, request.getErrorMessage());
		}
	}
}
