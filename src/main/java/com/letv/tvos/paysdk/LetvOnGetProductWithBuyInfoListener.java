package com.letv.tvos.paysdk;

import com.letv.tvos.paysdk.appmodule.pay.model.ProductWithUserBuyInfo;

/**
 * Hears a product with what the user bought of it.
 */
public interface LetvOnGetProductWithBuyInfoListener {

	void onCheckSuccess(ProductWithUserBuyInfo product);

	void onCheckFailed(int errorCode);
}
