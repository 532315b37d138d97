package com.letv.tvos.paysdk.appmodule.paynew.model;

import java.io.Serializable;
import java.util.List;

/**
 * The pictures the pay screens show beside each pay type.
 */
public class PaymentRecommendModel implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<PaymentRecommendItemModel> items;

	public static class PaymentRecommendItemModel implements Serializable {

		private static final long serialVersionUID = 1L;

		public String payType;
		public String rightPicUrl;
	}
}
