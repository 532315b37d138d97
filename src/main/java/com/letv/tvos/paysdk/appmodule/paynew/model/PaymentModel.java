package com.letv.tvos.paysdk.appmodule.paynew.model;

import java.io.Serializable;

/**
 * One way to pay in the payment list.
 */
public class PaymentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String typeCode;
	public String channelCode;
	public String prompt;
	public String iconUrl;
	public String cutlineUrl;
}
