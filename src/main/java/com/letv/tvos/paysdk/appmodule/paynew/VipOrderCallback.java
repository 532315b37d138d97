package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.model.VipOrderModel;

/**
 * The VIP order was created: the order of the pay flow takes its sku, amount and number, and the
 * pay home opens for VIP goods. A failure is told in a toast.
 */
final class VipOrderCallback implements OnNetworkCompleteListener<VipOrderModel> {
	private final VipChooseActivity activity;
	private final String sku;

	VipOrderCallback(VipChooseActivity activity, String sku) {
		this.activity = activity;
		this.sku = sku;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<VipOrderModel> request, String responseStr) {
		activity.hideLoading();
		VipOrderModel vipOrder = request.getResponseObject();
		LetvOrder order = activity.order;
		order.setSku(sku);
		if (vipOrder != null) {
			order.setPrice(String.valueOf(vipOrder.amount));
			order.setOrderNumber(vipOrder.orderNumber);
		}
		PayHomeActivity.start(activity, order, activity.userName, "goods_vip");
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<VipOrderModel> request, String errorCode, int statusCode) {
		activity.hideLoading();
		VipChooseActivity.showErrorToast(activity, errorCode, request.getErrorMessage());
	}
}
