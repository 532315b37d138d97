package com.letv.tvos.paysdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.appmodule.paynew.PayHomeActivity;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;
import com.letv.tvos.sdk.LetvSdk;
import com.letv.tvos.sdk.account.LetvAccountSdk;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.letv.tvos.sdk.account.utils.ShareProfenceUtils;

/**
 * The state of the pay flow that the actions and the screens share, and the starts of the pay
 * screens. One pay flow runs at a time: a started flow locks payments until release().
 */
public class PaySdkManager {

	/** The product a coin recharge buys. */
	private static final String RECHARGE_PRODUCT_ID = "lecoin_recharge";

	/** The listener of the running pay flow. */
	public static LetvOnPayListener payListener;
	/** 100 goods, 101 VIP, 102 coins. */
	public static int payType;
	/** The server address to tell of paid orders; none when empty. */
	public static String callback;
	/** The master a third-party user ("3rdUser") pays under: the app key. */
	public static String currentMaster;
	/** Set while a pay flow is open; the actions start nothing then. */
	public static boolean payLocked;
	/** Set while a pay flow is open; reset() clears it before another flow (a recharge) starts. */
	public static boolean needsReset;
	/** Set from the start of a flow until its result went to the listener. */
	private static boolean paying;
	/** The listener of the coin payment that a running recharge interrupted. */
	private static LetvOnPayListener interruptedListener;

	/** The app key passed to LetvSdk.init. */
	public static String getAppKey() {
		return ShareProfenceUtils.getInstance(LetvAccountSdk.getInstance().getContext()).getAppKey();
	}

	public static String getMacAddress(Context context) {
		return DeviceUtil.getMacAddress(context);
	}

	/** The name the pay screens show when the caller gave none: the app's label. */
	static String getDefaultSource(Activity activity) {
		PackageManager pm = activity.getPackageManager();
		try {
			ApplicationInfo info = pm.getApplicationInfo(activity.getPackageName(), 0);
			return String.valueOf(pm.getApplicationLabel(info));
		} catch (PackageManager.NameNotFoundException e) {
			return activity.getPackageName();
		}
	}

	public static LetvOnPayListener getPayListener() {
		return payListener;
	}

	/** The listener while the running flow's result has not been reported yet, else null. */
	public static LetvOnPayListener getPayCallback() {
		return paying ? payListener : null;
	}

	public static void setPaying(boolean isPaying) {
		paying = isPaying;
	}

	static void setPayStarted(boolean started) {
		payLocked = started;
		paying = started;
		needsReset = started;
	}

	/** The pay screens closed: payments are open again. */
	public static void release() {
		payLocked = false;
	}

	/** Clears the open flow so that another flow (a recharge) can start. */
	public static void reset() {
		payLocked = false;
		needsReset = false;
	}

	/** Runs the action with whether the user is logged in. */
	static void checkLogin(LoginCheckCallback action) {
		LetvAccountSdk account = LetvAccountSdk.getInstance();
		currentMaster = getAppKey();
		action.onLoginChecked(account.isLogin() || account.getAccountInfo() != null);
	}

	public static void pay(Activity activity, PayParamsModel params, String userName, LetvOnPayListener listener) {
		checkLogin(new PayCommonGoodsAction(params, listener, userName, activity));
	}

	public static void buyVip(Activity activity, PayParamsModel params, String userName, LetvOnPayListener listener) {
		params.setCallbackIsNull(TextUtils.isEmpty(callback));
		params.setCallback(callback);
		checkLogin(new PayVipChooseAction(listener, userName, activity, params));
	}

	/** Buys coins for the logged-in user; the listener hears of the recharge. */
	public static void buyLeCoin(Activity activity, LetvOnPayListener listener) {
		PayParamsModel params = new PayParamsModel(RECHARGE_PRODUCT_ID, "乐币充值", "10.00", 1, null, true);
		AccountInfo account = LetvAccountSdk.getInstance().getAccountInfo();
		if (account != null) {
			params.setSSOUid(account.ssoUid + "");
			params.setAccessToken(account.access_token);
		}
		params.setCallbackIsNull(TextUtils.isEmpty(callback));
		params.setCallback(callback);
		checkLogin(new PayLecoinAction(listener, LetvSdk.getInstance().getUserNickName(account), activity, params));
	}

	/**
	 * The recharge asked for from a coin payment. It reports to no listener; when it has ended,
	 * endRecharge hands the coin payment its listener again.
	 */
	public static void startRecharge(Activity activity) {
		interruptedListener = payListener;
		buyLeCoin(activity, null);
	}

	/** The coin payment is shown again: a recharge it started has ended, and the payment goes on. */
	public static void endRecharge() {
		if (interruptedListener != null) {
			payListener = interruptedListener;
			interruptedListener = null;
			setPayStarted(true);
		}
	}

	static void startGoodsPay(Activity activity, String userName, PayParamsModel params, String goodsType) {
		PayHomeActivity.start(activity, params, userName, goodsType);
	}
}
