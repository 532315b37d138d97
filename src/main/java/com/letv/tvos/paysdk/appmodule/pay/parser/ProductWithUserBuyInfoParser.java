package com.letv.tvos.paysdk.appmodule.pay.parser;

import com.letv.tvos.paysdk.appmodule.pay.model.ProductWithUserBuyInfo;

/**
 * Parses a product with the user's buy info.
 */
public class ProductWithUserBuyInfoParser extends EntityParser<ProductWithUserBuyInfo> {

	public ProductWithUserBuyInfoParser() {
		super(ProductWithUserBuyInfo.class);
	}
}
