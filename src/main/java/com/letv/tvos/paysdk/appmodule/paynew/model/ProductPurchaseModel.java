package com.letv.tvos.paysdk.appmodule.paynew.model;

/**
 * A product with the name and unit price to pay.
 */
public class ProductPurchaseModel {
	public String name;
	public String price;
}
