package com.letv.tvos.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.letv.tvos.paysdk.appmodule.pay.PayActivity;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.sdk.pay.LetvPaySdk;

/**
 * The pay flow of the older QR code pay screen (PayFragment): it opens the screen with an order.
 * The state is PaySdkManager's, which the newer pay screens share.
 */
public class PayManager {

	/** Opens the pay screen for the order; the listener hears how the payment ended. */
	public static void start(Activity activity, LetvOrder order, LetvOnPayListener listener) {
		PaySdkManager.payListener = listener;
		order.setCallbackIsNull(TextUtils.isEmpty(order.getCallback()));
		Intent intent = new Intent(activity, PayActivity.class);
		intent.putExtra("LetvOrderImpl", order);
		activity.startActivity(intent);
	}

	public static LetvOnPayListener getPayListener() {
		return PaySdkManager.getPayListener();
	}

	/** The master a third-party user ("3rdUser") pays under: the app key. */
	public static String getMaster() {
		return PaySdkManager.getAppKey();
	}

	/** The flow ended: its listener hears no more, and payments are open again. */
	public static void clear() {
		LetvPaySdk.getInstance().quit();
	}
}
