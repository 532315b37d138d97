package com.letv.tvos.paysdk.appmodule.pay.parser;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;

/**
 * Parses the order list; a user without orders may get an empty entity.
 */
public class UnfinishedOrdersParser extends EntityParser<LetvCheckOrder> {

	public UnfinishedOrdersParser() {
		super(LetvCheckOrder.class);
	}
}
