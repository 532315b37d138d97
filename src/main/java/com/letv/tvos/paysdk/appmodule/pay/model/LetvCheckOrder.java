package com.letv.tvos.paysdk.appmodule.pay.model;

import java.util.List;

/**
 * A page of the user's orders, as the order list query answers it.
 */
public class LetvCheckOrder {
	public List<LetvOrder> orders;
}
