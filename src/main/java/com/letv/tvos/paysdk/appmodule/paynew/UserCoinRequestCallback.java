/*
 * Handles the coin-account request of LecoinPayFragment, and hides loading on both paths. On
 * success the answer is stored in the fragment; when it has an entity and the fragment is
 * attached, the balance is shown and focus moves to the pay layout. A failure shows an error
 * toast.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.paynew.model.UserLeCoinModel;

/**
 * The user's coins: kept for the pay click (password or not) and the balance shown. A failure is
 * told in a toast.
 */
final class UserCoinRequestCallback implements OnNetworkCompleteListener<UserLeCoinModel> {
	private final LecoinPayFragment fragment;

	UserCoinRequestCallback(LecoinPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<UserLeCoinModel> request, String responseStr) {
		fragment.hideLoading();
		UserLeCoinModel model = request.getResponseObject();
		// Stored before the null checks, so a null answer also replaces an earlier model.
		fragment.userCoinModel = model;
		if (model != null && model.entity != null && fragment.getActivity() != null) {
			LecoinPayFragment.showBalance(fragment, model.entity.balance);
			fragment.payLayout.requestFocus();
		}
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<UserLeCoinModel> request, String errorCode, int statusCode) {
		fragment.hideLoading();
		if (fragment.getActivity() != null) {
			LecoinPayFragment.showErrorToast(fragment, errorCode, request.getErrorMessage());
		}
	}
}
