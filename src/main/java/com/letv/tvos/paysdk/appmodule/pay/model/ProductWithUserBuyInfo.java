package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * A product together with what the user bought of it.
 */
public class ProductWithUserBuyInfo {
	public String sku;
	public String name;
	public String price;
	public int boughtQuantity;
}
