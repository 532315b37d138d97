/*
 * Builds request descriptors for the payment server's endpoints, such as payment channels, product
 * and purchase info, order creation, order status, unfinished orders, coin balance and VIP orders.
 * Each public method fills a HashMap of string parameters and captures its result type as a Gson
 * TypeToken of ResultObject wrapping the model. It then configures an IRequest.Builder with the
 * HTTP method, the protocol, a URL from UrlSet and a retry count of 1, and returns the created
 * IRequest. The shown code does no network I/O itself. Apart from the singleton, no state is kept
 * between calls; the app key is read from PaySdkManager each time it is needed.
 */
package com.letv.tvos.paysdk.application.network;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.network.IRequest.RequestMethod;
import com.letv.tvos.paysdk.application.network.IRequest.RequestProtocol;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.StringUtil;
import com.letv.tvos.paysdk.appmodule.pay.parser.ProductWithUserBuyInfoParser;
import com.letv.tvos.paysdk.appmodule.pay.parser.UnfinishedOrdersParser;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckConsumerHasBuyModel;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvCheckOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.ProductInfoModel;
import com.letv.tvos.paysdk.appmodule.pay.model.ProductWithUserBuyInfo;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.ProductPurchaseModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.UserLeCoinModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.VipModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.VipOrderModel;
import com.letv.tvos.paysdk.appmodule.payway.model.PaymentTypeModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestMaker {

	/**
	 * Lazily created single instance; it holds no fields of its own, so sharing it across callers
	 * carries no request state between calls.
	 */
	private static RequestMaker requestMaker = null;

	private RequestMaker() {
	}

	/**
	 * Synchronized so that two threads calling at once cannot each see null and create separate
	 * instances.
	 */
	public static synchronized RequestMaker getInstance() {
		if (requestMaker == null) {
			requestMaker = new RequestMaker();
		}
		return requestMaker;
	}

	/**
	 * 获取支付渠道
	 * 
	 * @return
	 */
	public IRequest<List<PaymentTypeModel>> getPaymentType() {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The partner code is a fixed literal here, unlike getPaymentRequest, where the caller
		// supplies it.
		paramsMap.put("partnerCode", "StoreSDK");
		// The anonymous TypeToken subclass keeps the full generic type
		// ResultObject<List<PaymentTypeModel>> at runtime, which erasure would otherwise lose, so
		// the response can be parsed into typed elements.
		Type type = new TypeToken<ResultObject<List<PaymentTypeModel>>>() {
		}.getType();
		return new IRequest.Builder<List<PaymentTypeModel>>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_PAYMENT).setRetryNumber(1)
				.setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 根据用户信息以及商品id,查询已消费的结果
	 * 
	 * @param sku
	 *            商品id
	 * @param username
	 *            用户id
	 * @param accessToken
	 *            oauth认证的token
	 * @return 查询结果
	 */
	public IRequest<CheckConsumerHasBuyModel> getConsumerHasBuy(String sku,
			String username, String accessToken) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("accessToken", accessToken);
		paramsMap.put("appKey", PaySdkManager.getAppKey());
		// The master value is fixed here instead of taken from the caller, so this query always
		// targets that account server.
		paramsMap.put("master", "letv.uc");

		paramsMap.put("sku", sku);
		paramsMap.put("username", username);

		Type type = new TypeToken<ResultObject<CheckConsumerHasBuyModel>>() {
		}.getType();
		return new IRequest.Builder<CheckConsumerHasBuyModel>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_CHECK_CONSUMER_HAS_BUY)
				.setRetryNumber(1).setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 获取商品信息
	 * 
	 * @param sku
	 *            商品id
	 * @param timestamp
	 *            时间戳
	 * @return 商品信息与时间戳
	 */
	public IRequest<ProductInfoModel> getProductInfoBySku(String sku,
			String timestamp) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sku", sku);
		paramsMap.put("timestamp", timestamp);

		Type type = new TypeToken<ResultObject<ProductInfoModel>>() {
		}.getType();
		return new IRequest.Builder<ProductInfoModel>()
				.setRequestMethod(RequestMethod.GET)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_PRODUCT_INFO_SKU).setRetryNumber(1)
				.setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(false).create();
	}

	/**
	 * 请求订单信息
	 * 
	 * @return
	 */
	public IRequest<SignedOrderModel> getOrderInfoRequest(LetvOrder order) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// Custom parameters are serialized to one JSON string under param1; with null custom
		// params the key is left out entirely.
		if (order.getCustomParams() != null) {
			String custom = (new Gson()).toJson(order.getCustomParams());
			paramsMap.put("param1", custom);
		}

		// 用户id
		if (StringUtil.isNotNull(order.getUsername())) {
			paramsMap.put("username", order.getUsername());
		}

		// OAuth2.0 access token
		if (StringUtil.isNotNull(order.getAccessToken())) {
			paramsMap.put("accessToken", order.getAccessToken());
		}

		// 用户帐号服务器代码
		if (StringUtil.isNotNull(order.getMaster())) {
			// The marker value "3rdUser", matched case-insensitively, is replaced by the app key,
			// so third-party accounts are identified by the app rather than by a server code; any
			// other non-empty master is passed through unchanged.
			if (order.getMaster().equalsIgnoreCase("3rdUser")) {
				paramsMap.put("master", PaySdkManager.getAppKey());
			} else {
				paramsMap.put("master", order.getMaster());
			}

		}

		// 商品skuID
		if (StringUtil.isNotNull(order.getSku())) {
			paramsMap.put("sku", order.getSku());
		}

		// 订购数量
		if (order.getQuality() <= 0) {
			paramsMap.put("quantity", "1");
		} else {
			paramsMap.put("quantity", String.valueOf(order.getQuality()));
		}

		// 支付方式
		if (StringUtil.isNotNull(order.getPaymentTypeCode())) {
			paramsMap.put("paymentTypeCode", order.getPaymentTypeCode());
		}

		// 支付渠道
		if (StringUtil.isNotNull(order.getPaymentChannelCode())) {
			paramsMap.put("paymentChannelCode", order.getPaymentChannelCode());
		}

		// 点击路径
		if (StringUtil.isNotNull(order.getClickPath())) {
			paramsMap.put("clickPath", order.getClickPath());
		}

		// 客户端
		if (StringUtil.isNotNull(order.getClient())) {
			paramsMap.put("client", order.getClient());
		}

		// 购买请求来源
		if (StringUtil.isNotNull(order.getReferringSource())) {
			paramsMap.put("referringSource", order.getReferringSource());
		}
		if (!order.isCallbackIsNull()) {
			String callback = order.getCallback();
			if (StringUtil.isNotNull(order.getServerMessage()))
				callback = callback + "?params="
						+ order.getServerMessage();
			String outUrl = null;
			try {
				outUrl = URLEncoder.encode(
						URLDecoder.decode(callback, "utf-8"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				// If UTF-8 is reported unsupported, outUrl stays null and the check below leaves
				// callbackUrl out of the request.
				e.printStackTrace();
			}
			if (outUrl != null && StringUtil.isNotNull(outUrl)
					&& !"null".equals(outUrl)) {
				paramsMap.put("callbackUrl", outUrl);
			}
		}

		// The external product id, market name, price and image are sent only for this pay type;
		// for every other pay type they are ignored even when set.
		if (order.getPayType() == 100012) {
			if (!TextUtils.isEmpty(order.getExternalProductId())) {
				paramsMap.put("externalProductId", order.getExternalProductId());
			}
			if (!TextUtils.isEmpty(order.getMarketName())) {
				paramsMap.put("marketName", order.getMarketName());
			}
			if (!TextUtils.isEmpty(order.getPrice())) {
				paramsMap.put("price", order.getPrice());
			}
			if (!TextUtils.isEmpty(order.getProductImg())) {
				paramsMap.put("productImg", order.getProductImg());
			}
		}

		// 订单失效时间
		if (order.getOrderInvalidTime() > 0) {
			paramsMap.put("orderInvalidTime",
					String.valueOf(order.getOrderInvalidTime()));
		}
		// 支付失效时间
		if (order.getPayInvalidTime() > 0) {
			paramsMap.put("payInvalidTime",
					String.valueOf(order.getPayInvalidTime()));
		}

		// 订单创建时间
		if (order.getOrderCreateTime() > 0) {
			paramsMap.put("orderCreateTime",
					String.valueOf(order.getOrderCreateTime()));
		}
		if (!TextUtils.isEmpty(order.getPassword())) {
			paramsMap.put("password", order.getPassword());
		}

		Type type = new TypeToken<ResultObject<SignedOrderModel>>() {
		}.getType();
		return new IRequest.Builder<SignedOrderModel>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_GET_ORDER_INFO).setRetryNumber(1)
				.setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 根据订单号查询订单状态
	 * 
	 * @return 查询结果
	 */
	public IRequest<CheckedOrdersStateModel> checkPayStateRequest(
			List<String> orderNumbers, String username, String accessToken,
			String master) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// Joins the order numbers with commas. ["A","B"] first becomes "A,B," and the trailing
		// comma is then removed, giving "A,B". The list must not be null, because the for loop
		// would throw.
		StringBuilder temp_OrderNumbers = new StringBuilder();

		// 拼接OrderNumber
		for (String temp_orderNumber : orderNumbers) {
			temp_OrderNumbers.append(temp_orderNumber);
			temp_OrderNumbers.append(",");
		}

		// The length check keeps an empty list from calling deleteCharAt(-1); it sends an empty
		// orderNumbers value instead.
		if (temp_OrderNumbers.length() > 0) {
			temp_OrderNumbers.deleteCharAt(temp_OrderNumbers.length() - 1);
		}

		// Username and master are put even when null, since HashMap accepts null values;
		// accessToken alone is skipped when null.
		paramsMap.put("username", username);
		if (accessToken != null) {
			paramsMap.put("accessToken", accessToken);
		}
		paramsMap.put("master", master);
		paramsMap.put("orderNumbers", temp_OrderNumbers.toString());

		Type type = new TypeToken<ResultObject<CheckedOrdersStateModel>>() {
		}.getType();
		return new IRequest.Builder<CheckedOrdersStateModel>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_CHECK_ORDERS_STATE).setRetryNumber(1)
				.setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 根据订单号查询订单状态
	 * 
	 * @return 查询结果
	 */
	public IRequest<CheckedOrdersStateModel> checkPayStateRequestNew(
			List<String> orderNumbers, String username, String accessToken,
			String master) {
		// Builds the same parameters, URL and result type as checkPayStateRequest, so the two
		// currently produce equivalent requests.
		Map<String, String> paramsMap = new HashMap<String, String>();

		StringBuilder temp_OrderNumbers = new StringBuilder();

		// 拼接OrderNumber
		for (String temp_orderNumber : orderNumbers) {
			temp_OrderNumbers.append(temp_orderNumber);
			temp_OrderNumbers.append(",");
		}

		if (temp_OrderNumbers.length() > 0) {
			temp_OrderNumbers.deleteCharAt(temp_OrderNumbers.length() - 1);
		}

		paramsMap.put("username", username);
		if (accessToken != null) {
			paramsMap.put("accessToken", accessToken);
		}
		paramsMap.put("master", master);
		paramsMap.put("orderNumbers", temp_OrderNumbers.toString());

		Type type = new TypeToken<ResultObject<CheckedOrdersStateModel>>() {
		}.getType();
		return new IRequest.Builder<CheckedOrdersStateModel>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_CHECK_ORDERS_STATE).setRetryNumber(1)
				.setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 查询所有未支付完成的订单
	 * 
	 * @param userId
	 *            用户id
	 * @param token
	 *            用户ouath2.0登录所返回的token
	 * @return
	 */
	public IRequest<LetvCheckOrder> getCheckUnFinishedOrders(String userId,
			String token) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The token doubles as a marker. "token3rdUser", in any case, selects the app key as
		// master and sends no token parameter. Any other value selects the fixed master and also
		// sends the token when it is non-empty.
		if ("token3rdUser".equalsIgnoreCase(token)) {
			paramsMap.put("master", PaySdkManager.getAppKey());
		} else {
			paramsMap.put("master", "letv.uc");
			if (token != null && token.length() > 0) {
				paramsMap.put("token", token);
			}
		}
		// Asks only for orders in status "CG", first page, 20 per page; orders past the first 20
		// are not returned by this request.
		paramsMap.put("orderStatus", "CG");
		paramsMap.put("username", userId);
		// The token is also sent as accessToken in every case, including the marker value and
		// null.
		paramsMap.put("accessToken", token);
		paramsMap.put("page", "1");
		paramsMap.put("pageNum", "20");

		Type type = new TypeToken<ResultObject<LetvCheckOrder>>() {
		}.getType();

		return new IRequest.Builder<LetvCheckOrder>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_CHECK_UNFINISHED_ORDERS_LIST)
				.setRetryNumber(1).setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 根据订单状态查询订单
	 * 
	 * @param userId
	 *            用户id
	 * @param orderStatus
	 *            订单状态
	 * @param token
	 *            用户ouath2.0登录所返回的token
	 * @return
	 */
	public IRequest<LetvCheckOrder> getAllOrdersByOrderStatus(String userId,
			String orderStatus, String token) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// An empty or null status leaves orderStatus out, so the query is not narrowed by status;
		// master and token follow the same marker rule as getCheckUnFinishedOrders.
		if (orderStatus != null && orderStatus.length() > 0) {
			paramsMap.put("orderStatus", orderStatus);
		}
		if ("token3rdUser".equalsIgnoreCase(token)) {
			paramsMap.put("master", PaySdkManager.getAppKey());
		} else {
			paramsMap.put("master", "letv.uc");
			if (token != null && token.length() > 0) {
				paramsMap.put("token", token);
			}
		}
		paramsMap.put("username", userId);
		paramsMap.put("accessToken", token);
		paramsMap.put("page", "1");
		// Fetches a single page of up to 200 orders; the result is run through
		// UnfinishedOrdersParser instead of the default parsing.
		paramsMap.put("pageNum", "200");

		Type type = new TypeToken<ResultObject<LetvCheckOrder>>() {
		}.getType();

		return new IRequest.Builder<LetvCheckOrder>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_CHECK_UNFINISHED_ORDERS_LIST)
				.setRetryNumber(1).setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true)
				.setParser(new UnfinishedOrdersParser()).create();
	}

	/**
	 * Sends only the order number; the result is parsed as ResultObject<String>.
	 */
	public IRequest<String> getCompleteOrder(String orderNumber) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("orderNumber", orderNumber);
		Type type = new TypeToken<ResultObject<String>>() {
		}.getType();

		return new IRequest.Builder<String>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_SET_ORDER_COMPLETION)
				.setRetryNumber(1).setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 获取商品及用户购买信息
	 * 
	 * @return
	 */
	public IRequest<ProductWithUserBuyInfo> getProductWithUserBuyInfo(
			String username, String accessToken, String sku) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// OAuth2.0 access token
		if (accessToken != null && !"".equals(accessToken)) {
			paramsMap.put("accessToken", accessToken);
		}

		// 用户帐号服务器代码
		paramsMap.put("master", "letv.uc");

		// 用户id
		if (username != null && !"".equals(username)) {
			paramsMap.put("username", username);
		}

		// 商品skuID
		paramsMap.put("sku", sku);

		Type type = new TypeToken<ResultObject<ProductWithUserBuyInfo>>() {
		}.getType();
		return new IRequest.Builder<ProductWithUserBuyInfo>()
				.setRequestMethod(RequestMethod.GET)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_PRODUCT_WITH_BUY_INFO)
				.setRetryNumber(1).setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true)
				.setParser(new ProductWithUserBuyInfoParser()).create();
	}

	public IRequest<List<PaymentModel>> getPaymentRequest(String sku,
			String partnerCode, int clientVersion) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// The sku is optional, so an empty sku asks for payment options not tied to one product;
		// partnerCode is put even when null.
		if (!TextUtils.isEmpty(sku)) {
			// 商品skuId
			paramsMap.put("sku", sku);
		}

		// 合作方代码
		paramsMap.put("partnerCode", partnerCode);
		// 客户端支付版本号

		paramsMap
				.put("clientVersion",
						clientVersion > 0 ? String.valueOf(clientVersion)
								: String.valueOf(1));
		Type type = new TypeToken<ResultObject<List<PaymentModel>>>() {
		}.getType();
		return new IRequest.Builder<List<PaymentModel>>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_PAYMENT_V2).setRetryNumber(1)
				.setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * Takes no parameters; the GET goes to the fixed recommend URL with no params map set.
	 */
	public IRequest<PaymentRecommendModel> getPaymentRecommendRequest() {
		Type type = new TypeToken<ResultObject<PaymentRecommendModel>>() {
		}.getType();
		return new IRequest.Builder<PaymentRecommendModel>()
				.setRequestMethod(RequestMethod.GET)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_PAYMENT_RECOMMEND).setRetryNumber(1)
				.setModelType(type).setUseCustomRules(false).create();
	}

	/**
	 * 获取可购买信息
	 * 
	 * @return
	 */
	public IRequest<ProductPurchaseModel> getProductBuyRequest(LetvOrder order) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		if (!TextUtils.isEmpty(order.getUsername())) {
			paramsMap.put("username", order.getUsername());
		}

		if (!TextUtils.isEmpty(order.getAccessToken())) {
			paramsMap.put("accessToken", order.getAccessToken());
		}

		// Applies the same "3rdUser" to app-key substitution as getOrderInfoRequest; an empty
		// master leaves the key out.
		if (!TextUtils.isEmpty(order.getMaster())) {
			if (order.getMaster().equalsIgnoreCase("3rdUser")) {
				paramsMap.put("master", PaySdkManager.getAppKey());
			} else {
				paramsMap.put("master", order.getMaster());
			}
		}

		// Sku is put unconditionally, so a null sku is sent as a null value; the default parsing
		// is used here, unlike in getProductWithUserBuyInfo.
		paramsMap.put("sku", order.getSku());

		Type type = new TypeToken<ResultObject<ProductPurchaseModel>>() {
		}.getType();
		return new IRequest.Builder<ProductPurchaseModel>()
				.setRequestMethod(RequestMethod.GET)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_PRODUCT_WITH_BUY_INFO)
				.setRetryNumber(1).setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 请求VIP会员列表
	 * 
	 * @return
	 */
	public IRequest<List<VipModel>> getVipListRequest() {
		Type type = new TypeToken<ResultObject<List<VipModel>>>() {
		}.getType();
		return new IRequest.Builder<List<VipModel>>()
				.setRequestMethod(RequestMethod.GET)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_VIP_LIST + "MEMBER")
				.setRetryNumber(1).setModelType(type).setUseCustomRules(false)
				.create();
	}

	/**
	 * 获取用户乐币信息
	 * 
	 * @return
	 */
	public IRequest<UserLeCoinModel> getUserConinRequest(String userId) {
		Map<String, String> paramsMap = new HashMap<String, String>();

		// The user id is the only parameter and is put even when null.
		paramsMap.put("userId", userId);

		Type type = new TypeToken<ResultObject<UserLeCoinModel>>() {
		}.getType();
		return new IRequest.Builder<UserLeCoinModel>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_USER_COIN).setRetryNumber(1)
				.setParamsMap(paramsMap).setModelType(type)
				.setUseCustomRules(true).create();
	}

	/**
	 * 创建VIP会员订单
	 * 
	 * @return
	 */
	public IRequest<VipOrderModel> getCreateVipOrderRequest(Context context,
			String userId, String letoken, String sku, String amount) {
		Map<String, String> paramsMap = new HashMap<String, String>();
		// 用户id
		paramsMap.put("ssoUid", userId);

		// 令牌
		paramsMap.put("letoken", letoken);

		// 商品skuID
		paramsMap.put("sku", sku);

		// mac地址
		paramsMap.put("mac",
				TextUtils.isEmpty(PaySdkManager.getMacAddress(context)) ? "unknown mac"
						: PaySdkManager.getMacAddress(context));

		// 设备编号
		paramsMap.put("devid",
				TextUtils.isEmpty(DeviceUtil.getSerialId()) ? "unknown devid"
						: DeviceUtil.getSerialId());

		// 客户端Key
		paramsMap.put("appkey",
				TextUtils.isEmpty(PaySdkManager.getAppKey()) ? "unknown appkey"
						: PaySdkManager.getAppKey());

		// 客户端包名
		paramsMap
				.put("packagename",
						context != null
								&& !TextUtils.isEmpty(context.getPackageName()) ? context
								.getPackageName() : "unknown package name");

		// 金额
		paramsMap.put("amount", amount);

		Type type = new TypeToken<ResultObject<VipOrderModel>>() {
		}.getType();
		return new IRequest.Builder<VipOrderModel>()
				.setRequestMethod(RequestMethod.POST)
				.setRequestProtocol(RequestProtocol.HTTP)
				.setUrlString(UrlSet.URL_CREATE_VIP_ORDER).setRetryNumber(1)
				.setPostObject(paramsMap).setModelType(type)
				.setUseCustomRules(false).create();
	}
}
