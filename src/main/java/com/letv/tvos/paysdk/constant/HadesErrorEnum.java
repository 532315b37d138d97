package com.letv.tvos.paysdk.constant;

/**
 * The error codes of the pay server (the constant's name is the code), with their messages.
 */
public enum HadesErrorEnum {
	ORDER_NOT_FOUND("订单不存在"),
	PRODUCT_NOT_FOUND("商品不存在"),
	PASSWORD_ERROR("支付密码错误"),
	BALANCE_NOT_ENOUGH("乐币余额不足"),
	PARAMS_ERROR("请求参数错误");

	private final String errorMessage;

	HadesErrorEnum(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
