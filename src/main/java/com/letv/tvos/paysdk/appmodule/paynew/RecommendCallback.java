package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel;

/**
 * The recommend pictures of the pay home. The payment list is shown after it either way; a
 * failure is also told in a toast.
 */
final class RecommendCallback implements OnNetworkCompleteListener<PaymentRecommendModel> {
	private final PayHomeActivity activity;

	RecommendCallback(PayHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<PaymentRecommendModel> request, String responseStr) {
		activity.hideLoading();
		activity.recommendModel = request.getResponseObject();
		if (!activity.isFinishing()) {
			PayHomeActivity.showPayHomeFragment(activity);
		}
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<PaymentRecommendModel> request, String errorCode, int statusCode) {
		activity.hideLoading();
		PayHomeActivity.showErrorToast(activity, errorCode, request.getErrorMessage());
		if (!activity.isFinishing()) {
			PayHomeActivity.showPayHomeFragment(activity);
		}
	}
}
