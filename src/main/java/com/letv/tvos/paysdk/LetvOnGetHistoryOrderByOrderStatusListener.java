package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.List;

/**
 * Hears the user's orders in one state.
 */
public interface LetvOnGetHistoryOrderByOrderStatusListener {

	void onCheckSuccess(List<LetvOrder> orders);

	void onCheckFailed(int errorCode);
}
