/*
 * Handles the VIP list request of VipChooseActivity, and hides loading on both paths. A non-null
 * list fills the view pager through a VipListAdapter, with the activity itself receiving the
 * selection. A failure shows an error toast.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.appmodule.paynew.adapter.VipListAdapter;
import com.letv.tvos.paysdk.appmodule.paynew.model.VipModel;

import java.util.List;

/**
 * The VIP memberships on sale: shown in the VIP pager; a failure is told in a toast.
 */
final class VipListCallback implements OnNetworkCompleteListener<List<VipModel>> {
	private final VipChooseActivity activity;

	VipListCallback(VipChooseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNetworkCompleteSuccess(IRequest<List<VipModel>> request, String responseStr) {
		activity.hideLoading();
		List<VipModel> vips = request.getResponseObject();
		// A finishing activity gets no adapter, and a null list leaves the pager as it was.
		if (vips != null && !activity.isFinishing()) {
			activity.viewPager.setAdapter(new VipListAdapter(activity, vips, activity));
		}
	}

	@Override
	public final void onNetworkCompleteFailed(IRequest<List<VipModel>> request, String errorCode, int statusCode) {
		activity.hideLoading();
		VipChooseActivity.showErrorToast(activity, errorCode, request.getErrorMessage());
	}
}
