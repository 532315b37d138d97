package com.letv.tvos.paysdk.appmodule.paynew.model;

/**
 * The VIP order the pay server created.
 */
public class VipOrderModel {
	public String orderNumber;
	public float amount;
}
