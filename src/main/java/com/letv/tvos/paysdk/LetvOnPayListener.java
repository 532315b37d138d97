package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * Hears how a payment ended.
 */
public interface LetvOnPayListener {

	void onPaySuccess(LetvOrder order);

	/**
	 * @param order the order, or null when the payment could not start
	 * @param errorCode for instance AppConfig.ErrorInfo.STATE_CODE_USER_GIVEUP
	 */
	void onPayFailed(LetvOrder order, int errorCode);
}
