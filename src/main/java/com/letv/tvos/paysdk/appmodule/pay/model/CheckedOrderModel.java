package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * The state of one order as the pay server reports it (status "OC" or "CG" once paid).
 */
public class CheckedOrderModel {
	public String orderNumber;
	public String status;
}
