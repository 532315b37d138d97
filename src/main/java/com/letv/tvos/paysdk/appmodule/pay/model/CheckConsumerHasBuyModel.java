package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * Whether the user has bought a product.
 */
public class CheckConsumerHasBuyModel {
	public boolean hasBuy;
}
