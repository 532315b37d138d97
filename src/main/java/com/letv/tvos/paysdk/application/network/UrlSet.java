package com.letv.tvos.paysdk.application.network;

/**
 * The addresses of the pay server: paths on the base that IRequest puts before them when it sends.
 */
public class UrlSet {

	/**
	 * The pay server. The system property "letv.server" points it at another server (the loopback
	 * stand-in of a test run); unset, it is the pay server's own host.
	 */
	public static String getBase() {
		return System.getProperty("letv.server", "http://pay.paysdk.example");
	}

	/** 支付渠道 */
	public static final String URL_PAYMENT = "/pay/payment/list";
	/** 支付方式(新版) */
	public static final String URL_PAYMENT_V2 = "/pay/payment/v2/list";
	/** 支付方式推荐图 */
	public static final String URL_PAYMENT_RECOMMEND = "/pay/payment/recommend";
	/** 用户是否购买过商品 */
	public static final String URL_CHECK_CONSUMER_HAS_BUY = "/pay/consumer/hasbuy";
	/** 商品信息 */
	public static final String URL_PRODUCT_INFO_SKU = "/pay/product/info";
	/** 商品及用户购买信息 */
	public static final String URL_PRODUCT_WITH_BUY_INFO = "/pay/product/buyinfo";
	/** 创建订单 */
	public static final String URL_GET_ORDER_INFO = "/pay/order/create";
	/** 订单状态 */
	public static final String URL_CHECK_ORDERS_STATE = "/pay/order/state";
	/** 订单列表 */
	public static final String URL_CHECK_UNFINISHED_ORDERS_LIST = "/pay/order/list";
	/** 订单完成 */
	public static final String URL_SET_ORDER_COMPLETION = "/pay/order/complete";
	/** 用户乐币 */
	public static final String URL_USER_COIN = "/pay/coin/user";
	/** VIP会员列表, 后接会员类型 */
	public static final String URL_VIP_LIST = "/pay/vip/list/";
	/** 创建VIP订单 */
	public static final String URL_CREATE_VIP_ORDER = "/pay/vip/order";
}
