package com.letv.tvos.paysdk.appmodule.paynew.model;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

/**
 * What a game passes to pay for a product of its own (no sku on the pay server): id, name, price,
 * count and image. It becomes the order of the pay flow.
 */
public class PayParamsModel extends LetvOrder {

	private static final long serialVersionUID = 1L;

	/** The pay type of a product that has no sku on the pay server. */
	public static final int PAY_TYPE_NO_SKU = 100012;

	/**
	 * @param isLetvUser true: the user signs in with a store account ("letv.uc"); false: a
	 *            third-party user ("3rdUser")
	 */
	public PayParamsModel(String externalProductId, String marketName, String price, int quality, String productImg,
			boolean isLetvUser) {
		setExternalProductId(externalProductId);
		setMarketName(marketName);
		setPrice(price);
		setQuality(quality);
		setProductImg(productImg);
		setPayType(PAY_TYPE_NO_SKU);
		setMaster(isLetvUser ? "letv.uc" : "3rdUser");
	}

	public void setSSOUid(String ssoUid) {
		setUsername(ssoUid);
	}
}
