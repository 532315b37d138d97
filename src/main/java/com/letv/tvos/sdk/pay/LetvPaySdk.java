package com.letv.tvos.sdk.pay;

import android.app.Activity;
import android.content.Context;

import com.letv.tvos.paysdk.LetvOnCheckProductHasBuyListener;
import com.letv.tvos.paysdk.LetvOnCheckUnfinishedOrderListener;
import com.letv.tvos.paysdk.LetvOnGetHistoryOrderByOrderStatusListener;
import com.letv.tvos.paysdk.LetvOnGetProductWithBuyInfoListener;
import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.application.util.StringUtil;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckConsumerHasBuyModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.ProductWithUserBuyInfo;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay SDK: pay screens for goods, VIP and coins, and the queries of products and orders.
 * Queries answer their listeners on the main thread; a failure gives the HTTP status code (-1
 * when the server could not be reached).
 */
public class LetvPaySdk {

	/** The user token of a query by device: the orders of the device under the app key. */
	private static final String TOKEN_DEVICE = "token3rdUser";

	private static final LetvPaySdk instance = new LetvPaySdk();

	private LetvPaySdk() {
	}

	public static LetvPaySdk getInstance() {
		return instance;
	}

	public void pay(Activity activity, PayParamsModel params, String userName, LetvOnPayListener listener) {
		PaySdkManager.pay(activity, params, userName, listener);
	}

	public void buyVip(Activity activity, PayParamsModel params, String userName, LetvOnPayListener listener) {
		PaySdkManager.buyVip(activity, params, userName, listener);
	}

	public void buyLeCoin(Activity activity) {
		PaySdkManager.buyLeCoin(activity, null);
	}

	public void checkProductHasBuy(Context context, String userId, String token, String productId,
			final LetvOnCheckProductHasBuyListener listener) {
		HttpRequestManager.getInstance().start(RequestMaker.getInstance().getConsumerHasBuy(productId, userId, token),
				new OnNetworkCompleteListener<CheckConsumerHasBuyModel>() {
					@Override
					public void onNetworkCompleteSuccess(IRequest<CheckConsumerHasBuyModel> request, String responseStr) {
						CheckConsumerHasBuyModel model = request.getResponseObject();
						listener.onCheckHasBuySuccess(model != null && model.hasBuy);
					}

					@Override
					public void onNetworkCompleteFailed(IRequest<CheckConsumerHasBuyModel> request, String errorCode, int statusCode) {
						listener.onCheckHasBuyFailed(statusCode);
					}
				});
	}

	/** The account's orders that are paid but not completed. */
	public void checkUnFinishedOrder(Context context, String userId, String token, LetvOnCheckUnfinishedOrderListener listener) {
		HttpRequestManager.getInstance().start(RequestMaker.getInstance().getCheckUnFinishedOrders(userId, token),
				new OrdersListener(listener, null));
	}

	/** The device's orders that are paid but not completed. */
	public void checkUnFinishedOrder(Context context, String uniqueId, LetvOnCheckUnfinishedOrderListener listener) {
		checkUnFinishedOrder(context, uniqueId, TOKEN_DEVICE, listener);
	}

	/** The account's orders in the state (all states when empty). */
	public void getHistoryOrderByOrderStatus(Activity activity, String userId, String orderStatus, String token,
			LetvOnGetHistoryOrderByOrderStatusListener listener) {
		HttpRequestManager.getInstance().start(RequestMaker.getInstance().getAllOrdersByOrderStatus(userId, orderStatus, token),
				new OrdersListener(null, listener));
	}

	/** The device's orders in the state (all states when empty). */
	public void getHistoryOrderByOrderStatus(Activity activity, String uniqueId, String orderStatus,
			LetvOnGetHistoryOrderByOrderStatusListener listener) {
		getHistoryOrderByOrderStatus(activity, uniqueId, orderStatus, TOKEN_DEVICE, listener);
	}

	public void getProductWithUserInfo(Context context, String userId, String token, String productId,
			final LetvOnGetProductWithBuyInfoListener listener) {
		HttpRequestManager.getInstance().start(RequestMaker.getInstance().getProductWithUserBuyInfo(userId, token, productId),
				new OnNetworkCompleteListener<ProductWithUserBuyInfo>() {
					@Override
					public void onNetworkCompleteSuccess(IRequest<ProductWithUserBuyInfo> request, String responseStr) {
						listener.onCheckSuccess(request.getResponseObject());
					}

					@Override
					public void onNetworkCompleteFailed(IRequest<ProductWithUserBuyInfo> request, String errorCode, int statusCode) {
						listener.onCheckFailed(statusCode);
					}
				});
	}

	/** An id of this device that stays the same: from its MAC addresses and serial number. */
	public String getUniqueId(Context context) {
		return StringUtil.md5(DeviceUtil.getMacAddress(context) + DeviceUtil.getEth0MacAddress(context) + DeviceUtil.getSerialId());
	}

	/** Ends the pay session: the running flow's listener hears no more, and payments are open. */
	public void quit() {
		PaySdkManager.payListener = null;
		PaySdkManager.release();
	}

	public void setIsDebug(boolean isDebug) {
		Logger.setDebug(isDebug);
	}

	/** Hands an order list to the listener of either query. */
	private static final class OrdersListener implements OnNetworkCompleteListener<LetvCheckOrder> {
		private final LetvOnCheckUnfinishedOrderListener unfinished;
		private final LetvOnGetHistoryOrderByOrderStatusListener history;

		OrdersListener(LetvOnCheckUnfinishedOrderListener unfinished, LetvOnGetHistoryOrderByOrderStatusListener history) {
			this.unfinished = unfinished;
			this.history = history;
		}

		@Override
		public void onNetworkCompleteSuccess(IRequest<LetvCheckOrder> request, String responseStr) {
			LetvCheckOrder model = request.getResponseObject();
			List<LetvOrder> orders = model == null || model.orders == null ? new ArrayList<LetvOrder>() : model.orders;
			if (unfinished != null) {
				unfinished.onCheckSuccess(orders);
			} else {
				history.onCheckSuccess(orders);
			}
		}

		@Override
		public void onNetworkCompleteFailed(IRequest<LetvCheckOrder> request, String errorCode, int statusCode) {
			if (unfinished != null) {
				unfinished.onCheckFailed(statusCode);
			} else {
				history.onCheckFailed(statusCode);
			}
		}
	}
}
