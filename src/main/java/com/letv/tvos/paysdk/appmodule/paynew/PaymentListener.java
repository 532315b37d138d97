/*
 * Handles the result of the payment-list request for one PaymentFragment and hides its loading
 * indicator in both outcomes. A non-empty list is shown in the fragment and cached on its host. A
 * failure opens a retry dialog, whose retry and cancel listeners receive the fragment and its
 * order.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.ErrorDialog;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;

import java.util.List;

final class PaymentListener implements OnNetworkCompleteListener<List<PaymentModel>> {
    /**
     * Reads and writes the fragment's package-private fields directly (order, paymentHost,
     * reloadDialog).
     */
    final PaymentFragment fragment;

    PaymentListener(PaymentFragment paymentFragment) {
        this.fragment = paymentFragment;
    }

    @Override
    public final void onNetworkCompleteSuccess(IRequest<List<PaymentModel>> request, String message) {
        Logger.i("PaymentFragmet", "getPayment：获取支付方式成功");
        this.fragment.hideLoading();
        List<PaymentModel> responseObject = request.getResponseObject();
        // A null or empty success leaves the pager and the host cache unchanged.
        if (responseObject != null && !responseObject.isEmpty()) {
            this.fragment.showPayments(responseObject);
            if (this.fragment.paymentHost != null) {
                // With the list cached, a later onCreateView can show it without fetching again.
                this.fragment.paymentHost.setPaymentModels(responseObject);
            }
        }
    }

    @Override
    public final void onNetworkCompleteFailed(IRequest<List<PaymentModel>> request, String message, int code) {
        Logger.i("PaymentFragmet", "getPayment：获取支付方式失败");
        this.fragment.hideLoading();
        // A dialog cannot be built without an activity, so only the loading indicator is hidden.
        if (this.fragment.getActivity() == null) {
            Logger.e("PaymentFragmet", "showReloadDialog：getActivity为null");
            return;
        }
        this.fragment.reloadDialog = new ErrorDialog(this.fragment.getActivity(), new ReloadRetryListener(this.fragment, this.fragment.order));
        // Only the cancel listener also receives the failure code.
        this.fragment.reloadDialog.setOnCancelListener(new ReloadCancelListener(this.fragment, this.fragment.order, code));
        // Any exception from show is printed rather than thrown, so the failure callback
        // completes.
        try {
            this.fragment.reloadDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
