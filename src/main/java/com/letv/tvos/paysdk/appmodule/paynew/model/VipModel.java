package com.letv.tvos.paysdk.appmodule.paynew.model;

/**
 * One VIP membership on sale.
 */
public class VipModel {
	public String sku;
	public String name;
	public float amount;
	public int days;
}
