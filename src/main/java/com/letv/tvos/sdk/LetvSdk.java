/*
 * Exposes one shared facade that checks login before each pay or VIP call, then forwards it to the
 * payment singleton or the inherited account SDK. Most pay methods read the current AccountInfo
 * and pass its ssoUid and access_token along, so login must already have completed. Otherwise the
 * caller's listener gets error code USER_NOT_LOGIN (11) and no request is sent. init, login and
 * logout come from LetvSdkBase, and setIsDebug switches both SDKs together.
 */
package com.letv.tvos.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.letv.tvos.paysdk.LetvOnCheckProductHasBuyListener;
import com.letv.tvos.paysdk.LetvOnCheckUnfinishedOrderListener;
import com.letv.tvos.paysdk.LetvOnGetHistoryOrderByOrderStatusListener;
import com.letv.tvos.paysdk.LetvOnGetProductWithBuyInfoListener;
import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;
import com.letv.tvos.sdk.account.CallBackListener;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.letv.tvos.sdk.account.model.VipState;
import com.letv.tvos.sdk.pay.LetvPaySdk;

public class LetvSdk extends LetvSdkBase {
	/**
	 * Created eagerly, so getInstance never returns null and every caller shares the same
	 * mLetvPaySdk.
	 */
	private static final LetvSdk mInstance = new LetvSdk();

	/**
	 * 支付sdk
	 */
	private LetvPaySdk mLetvPaySdk = LetvPaySdk.getInstance();

	private LetvSdk() {
	}

	public static LetvSdk getInstance() {
		return mInstance;
	}

	/**
	 * Either check is enough to count as logged in. Otherwise a short toast appears, but only once
	 * init has stored mAppContext; before init the method simply returns false.
	 */
	private boolean checkIsLogin() {
		boolean isLogin = false;
		if (isLogin() || getAccountInfo() != null) {
			isLogin = true;
		} else {
			if (mAppContext != null) {
				Toast.makeText(mAppContext, USER_NO_LOGIN_MSG, Toast.LENGTH_SHORT).show();
			}
		}
		return isLogin;
	}

	/**
	 * 跳转乐点充值界面
	 * 
	 * @param activity
	 * 
	 */
	public void buyLeCoin(Activity activity) {
		if (checkIsLogin()) {
			mLetvPaySdk.buyLeCoin(activity);
		}
	}

	/**
	 * 
	 * 创建订单，并且跳转支付界面购买VIP
	 * 
	 * @param activity
	 *            Activity
	 * @param payParamsModel
	 *            支付参数model
	 * @param listener
	 *            支付回调
	 */
	public void buyVip(Activity activity, PayParamsModel payParamsModel, LetvOnPayListener listener) {
		if (checkIsLogin()) {
			AccountInfo account = getAccountInfo();
			if (account != null) {
				// Concatenation turns a numeric ssoUid such as 123 into "123". The model is
				// changed in place before it is handed on.
				payParamsModel.setSSOUid(account.ssoUid + "");
				payParamsModel.setAccessToken(account.access_token);
			}
			// Runs even when account is null. The nickname passed is then null, and the model
			// keeps any uid and token it already held.
			mLetvPaySdk.buyVip(activity, payParamsModel, getUserNickName(account), listener);
		} else if (listener != null) {
			// The order argument is null because no order was created; code 11 tells the caller
			// that login is required.
			listener.onPayFailed(null, USER_NOT_LOGIN);
		}
	}

	/**
	 * 判断用户是否购买过
	 * 
	 * @param context
	 *            Context
	 * @param productId
	 *            产品ID
	 * @param listener
	 *            回调
	 */
	public void checkProductHasBuy(Context context, String productId, LetvOnCheckProductHasBuyListener listener) {
		if (checkIsLogin()) {
			AccountInfo account = getAccountInfo();
			// Unlike buyVip, this reads the account without a null guard, so it relies on
			// checkIsLogin having found a stored AccountInfo.
			mLetvPaySdk.checkProductHasBuy(context, account.ssoUid + "", account.access_token, productId, listener);
		} else if (listener != null) {
			listener.onCheckHasBuyFailed(USER_NOT_LOGIN);
		}
	}

	/**
	 * 查询 未完成 的订单
	 * 
	 * @param context
	 * @param isDeviceUniqueId
	 *            true 使用乐视帐号进行 未完成 订单的查询， false 使用设备唯一标识进行 未完成 订单的查询
	 * @param listener
	 *            返回
	 */
	public void checkUnFinishedOrder(Context context, boolean isDeviceUniqueId, LetvOnCheckUnfinishedOrderListener listener) {
		if (checkIsLogin()) {
			AccountInfo account = getAccountInfo();
			// When the flag is true, the query uses the account's ssoUid and token. When it is
			// false, it uses the pay SDK's device id and passes no token.
			if (isDeviceUniqueId) {
				mLetvPaySdk.checkUnFinishedOrder(context, account.ssoUid + "", account.access_token, listener);
			} else {
				mLetvPaySdk.checkUnFinishedOrder(context, mLetvPaySdk.getUniqueId(context), listener);
			}

		} else if (listener != null) {
			listener.onCheckFailed(USER_NOT_LOGIN);
		}
	}

	/**
	 * 根据订单状态查询历史订单
	 * 
	 * @param activity
	 * @param isDeviceUniqueId
	 *            true 使用乐视帐号进行历史订单的查询， false 使用设备唯一标识进行历史订单的查询
	 * @param ordersStatue
	 *            订单状态
	 * @param callBackListener
	 *            返回对象
	 */
	public void getHistoryOrderByOrderStatus(Activity activity, boolean isDeviceUniqueId, String ordersStatue,
			LetvOnGetHistoryOrderByOrderStatusListener callBackListener) {
		if (checkIsLogin()) {
			AccountInfo account = getAccountInfo();
			if (isDeviceUniqueId) {
				mLetvPaySdk.getHistoryOrderByOrderStatus(activity, account.ssoUid + "", ordersStatue, account.access_token, callBackListener);
			} else {
				// The device id is read through the activity's application context.
				mLetvPaySdk.getHistoryOrderByOrderStatus(activity, mLetvPaySdk.getUniqueId(activity.getApplicationContext()), ordersStatue,
						callBackListener);
			}

		} else if (callBackListener != null) {
			callBackListener.onCheckFailed(USER_NOT_LOGIN);
		}
	}

	/**
	 * 获取产品信息及用户购买信息
	 * 
	 * @param context
	 *            Context
	 * @param productId
	 *            产品ID
	 * @param listener
	 *            回调
	 */
	public void getProductWithUserInfo(Context context, String productId, LetvOnGetProductWithBuyInfoListener listener) {
		if (checkIsLogin()) {
			AccountInfo account = getAccountInfo();
			mLetvPaySdk.getProductWithUserInfo(context, account.ssoUid + "", account.access_token, productId, listener);
		} else if (listener != null) {
			listener.onCheckFailed(USER_NOT_LOGIN);
		}
	}

	/**
	 * 获取设备唯一标记号
	 */
	public String getUniqueId(Context context) {
		return mLetvPaySdk.getUniqueId(context);
	}

	/**
	 * Returns null when the account or its extra block is absent. Each call logs the account
	 * object.
	 */
	public String getUserNickName(AccountInfo accountInfo) {
		String nickName = null;
		Log.d("LetvSdk", "getUserNickName:" + accountInfo);
		if (accountInfo != null) {
			if (accountInfo.extra != null) {
				nickName = accountInfo.extra.nickname;
			}
		}
		return nickName;
	}

	/**
	 * 获取用户的会员 是否是vip,截止日期
	 * 
	 * @param callBack
	 *            返回结果回调
	 */
	public void isVip(CallBackListener<VipState> callBack) {
		if (checkIsLogin()) {
			AccountInfo account = getAccountInfo();
			// If checkIsLogin passed only because isLogin() was true and no AccountInfo is stored,
			// no request is made and callBack gets no call.
			if (account != null) {
				mAccountSdk.isVip(account.ssoUid + "", account.access_token, callBack);
			}
		} else if (callBack != null) {
			// Unlike the pay listeners, this callback also receives the toast text as its message.
			callBack.onFailed(USER_NOT_LOGIN, USER_NO_LOGIN_MSG);
		}
	}

	/**
	 * 
	 * 创建订单，并且跳转支付界面购买
	 * 
	 * @param activity
	 *            Activity
	 * @param payParamsModel
	 *            支付参数model
	 * @param listener
	 *            支付回调
	 */
	public void pay(Activity activity, PayParamsModel payParamsModel, LetvOnPayListener listener) {
		if (checkIsLogin()) {
			AccountInfo account = getAccountInfo();
			if (account != null) {
				payParamsModel.setSSOUid(account.ssoUid + "");
				payParamsModel.setAccessToken(account.access_token);
			}
			mLetvPaySdk.pay(activity, payParamsModel, getUserNickName(account), listener);
		} else if (listener != null) {
			listener.onPayFailed(null, USER_NOT_LOGIN);
		}
	}

	public void quitPay() {
		mLetvPaySdk.quit();
	}

	/**
	 * 
	 * 设置是否开启调试模式
	 * 
	 * @param isDebug
	 *            是否开启调试模式
	 */
	@Override
	public void setIsDebug(boolean isDebug) {
		// Sets the pay SDK and the account SDK in one call, so the two never run in different
		// modes.
		mLetvPaySdk.setIsDebug(isDebug);
		mAccountSdk.setIsDebug(isDebug);
	}

}
