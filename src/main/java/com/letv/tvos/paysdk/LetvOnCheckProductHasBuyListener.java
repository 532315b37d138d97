package com.letv.tvos.paysdk;

/**
 * Hears whether the user has bought a product.
 */
public interface LetvOnCheckProductHasBuyListener {

	void onCheckHasBuySuccess(boolean hasBuy);

	void onCheckHasBuyFailed(int errorCode);
}
