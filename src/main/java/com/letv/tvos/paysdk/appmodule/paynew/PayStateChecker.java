/*
 * Handles the server's reply to a pay-state query for one signed order. A reply counts as paid
 * only when some returned order has the signed order's number and status OC or CG. Then polling
 * stops, every returned order gets a complete-order request, the success dialog shows, the payment
 * is saved, the SDK listener is told, and a success message is posted for CLOSE_DELAYED_TIME
 * later. A failed request or an unpaid reply ends the payment only when quickPay is set; otherwise
 * the poll timer and the pending timeout are left running.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.AppConfig;
import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.storage.payment.PaymentStorage;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.pay.PaySucessOrFailureDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrderModel;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;

final class PayStateChecker implements OnNetworkCompleteListener<CheckedOrdersStateModel> {

	/**
	 * The fragment's package-visible fields, pollTimer and paymentModel, are read and changed
	 * through this reference.
	 */
	final PayQrCodeFragment owner;
	private final SignedOrderModel signedOrder;
	private final LetvOrder letvOrder;
	/**
	 * When set, a failed or unpaid check ends the payment at once as a failure instead of waiting
	 * for later polls.
	 */
	private final boolean quickPay;

	PayStateChecker(final PayQrCodeFragment payQrCodeFragment, final SignedOrderModel signedOrder, final LetvOrder letvOrder, final boolean quickPay) {
		owner = payQrCodeFragment;
		this.signedOrder = signedOrder;
		this.letvOrder = letvOrder;
		this.quickPay = quickPay;
	}

	/**
	 * The loading dialog is dismissed in either case; without quickPay a failed request is only
	 * logged.
	 */
	@Override
	public final void onNetworkCompleteFailed(final IRequest<CheckedOrdersStateModel> request, final String errorCode, final int statusCode) {
		owner.dismissLoading();
		Logger.e(PayQrCodeFragment.TAG, "checkPayState----获取支付状态信息失败");
		if (quickPay) {
			// 2.支付失败
			if (owner.getActivity() == null) {
				Logger.e(PayQrCodeFragment.TAG, "showPaySucessOrFailureDialog----context不能为null");
			} else {
				PaySucessOrFailureDialog mPaySucessOrFailureDialog = new PaySucessOrFailureDialog();
				mPaySucessOrFailureDialog.setCancelable(false);
				try {
					mPaySucessOrFailureDialog.showDialog(owner.getActivity().getSupportFragmentManager(), "",PaySucessOrFailureDialog.PayType.PAY_FAILURE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			LetvOnPayListener listener = PaySdkManager.getPayListener();
			if (listener != null) {
				// The paying flag is cleared only when a listener is registered, and the failure
				// is reported with the user give-up code.
				PaySdkManager.setPaying(false);
				listener.onPayFailed(letvOrder, AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
			}
			owner.sendDelayedMessage(letvOrder, PayQrCodeFragment.MESSAGE_UPDATE_TYPE_FAILURE, PayQrCodeFragment.CLOSE_DELAYED_TIME);
		}
	}

	@Override
	public final void onNetworkCompleteSuccess(final IRequest<CheckedOrdersStateModel> request, final String responseStr) {
		owner.dismissLoading();
		Logger.i(PayQrCodeFragment.TAG, "checkPayState----获取支付状态信息成功");
		final CheckedOrdersStateModel checkedOrdersState = request.getResponseObject();

		boolean isPaySuccess = false;

		// Example: orders [X with "WP", Y matching the signed order with "cg"] counts as paid,
		// because the status comparison ignores case; null entries are skipped.
		if (checkedOrdersState != null && checkedOrdersState.orders != null && !checkedOrdersState.orders.isEmpty()) {
			for (CheckedOrderModel checkedOrder : checkedOrdersState.orders) {
				if (checkedOrder != null && checkedOrder.orderNumber.equalsIgnoreCase(signedOrder.orderNumber)) {
					if ("OC".equalsIgnoreCase(checkedOrder.status)
							|| "CG".equalsIgnoreCase(checkedOrder.status)) {
						isPaySuccess = true;
						break;
					}
				}
			}
		}

		if (isPaySuccess) {
			Logger.i(PayQrCodeFragment.TAG, "checkPayState----支付成功");
			// Cancelling stops further PollingTask runs, and nulling it lets onDestroyView skip
			// it.
			if (owner.pollTimer != null) {
				owner.pollTimer.cancel();
				owner.pollTimer = null;
			}

			if (checkedOrdersState != null && checkedOrdersState.orders != null && !checkedOrdersState.orders.isEmpty()) {
				// The number copied comes from the first returned order, which need not be the one
				// that matched.
				if (checkedOrdersState.orders.get(0) != null)
					letvOrder.setOrderNumber(checkedOrdersState.orders.get(0).orderNumber);

				// Every returned order gets a complete-order request, not only the matching one,
				// and each is started with no listener.
				for (CheckedOrderModel checkedOrderModel : checkedOrdersState.orders) {
					RequestMaker.getInstance().getCompleteOrder(checkedOrderModel.orderNumber).start();
				}

			}

			// 1.支付成功
			if (owner.getActivity() == null) {
				Logger.e(PayQrCodeFragment.TAG, "showPaySucessOrFailureDialog----context不能为null");
			} else {
				PaySucessOrFailureDialog mPaySucessOrFailureDialog = new PaySucessOrFailureDialog();
				mPaySucessOrFailureDialog.setCancelable(false);
				try {
					mPaySucessOrFailureDialog.showDialog(owner.getActivity().getSupportFragmentManager(), "",PaySucessOrFailureDialog.PayType.PAY_SUCESS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Same null checks and storage as savePaySuccessPayment, written out here.
			if (letvOrder == null) {
				Logger.e(PayQrCodeFragment.TAG, "savePaySuccessPayment----本地订单信息不能为null");
			} else if (owner.getActivity() == null) {
				Logger.e(PayQrCodeFragment.TAG, "savePaySuccessPayment----context不能为null");
			} else {
			    PaymentStorage.init(owner.getActivity());
			    PaymentStorage.savePayment(letvOrder.getUsername(), owner.paymentModel);
			}

			LetvOnPayListener listener = PaySdkManager.getPayListener();
			if (listener != null) {
				PaySdkManager.setPaying(false);
				listener.onPaySuccess(letvOrder);
			}
			// The success message reaches PayHandler CLOSE_DELAYED_TIME (3000 ms) later.
			owner.sendDelayedMessage(letvOrder, PayQrCodeFragment.MESSAGE_UPDATE_TYPE_SUCESS, PayQrCodeFragment.CLOSE_DELAYED_TIME);
		} else {
			Logger.i(PayQrCodeFragment.TAG, "checkPayState----支付失败");
			// 2.支付失败
			if (quickPay) {
				if (owner.getActivity() == null) {
					Logger.e(PayQrCodeFragment.TAG, "showPaySucessOrFailureDialog----context不能为null");
				} else {
					PaySucessOrFailureDialog mPaySucessOrFailureDialog = new PaySucessOrFailureDialog();
					mPaySucessOrFailureDialog.setCancelable(false);
					try {
						mPaySucessOrFailureDialog.showDialog(owner.getActivity().getSupportFragmentManager(), "",PaySucessOrFailureDialog.PayType.PAY_FAILURE);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				LetvOnPayListener listener = PaySdkManager.getPayListener();
				if (listener != null) {
					PaySdkManager.setPaying(false);
					listener.onPayFailed(letvOrder, AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
				}
				owner.sendDelayedMessage(letvOrder, PayQrCodeFragment.MESSAGE_UPDATE_TYPE_FAILURE, PayQrCodeFragment.CLOSE_DELAYED_TIME);
			}
		}
	}
}
