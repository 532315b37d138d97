package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.List;

/**
 * Hears the orders that were paid but not yet completed.
 */
public interface LetvOnCheckUnfinishedOrderListener {

	void onCheckSuccess(List<LetvOrder> orders);

	void onCheckFailed(int errorCode);
}
