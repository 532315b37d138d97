package com.letv.tvos.paysdk.appmodule.pay.model;

import java.util.List;

/**
 * The answer to a payment state check: the states of the orders asked for.
 */
public class CheckedOrdersStateModel {
	public List<CheckedOrderModel> orders;
}
