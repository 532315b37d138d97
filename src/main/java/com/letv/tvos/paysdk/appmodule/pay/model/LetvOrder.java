/*
 * A serializable holder of one order's data, with plain accessors and no checks. Some fields have
 * getters but no setters: clickPath, client, referringSource, serverMessage, the three times and
 * customParams. Within this class nothing assigns them, so they keep the value they carry when the
 * object is made or read back from a bundle.
 */
package com.letv.tvos.paysdk.appmodule.pay.model;

import java.io.Serializable;
import java.util.Map;

/**
 * One order of the pay flow: who pays, what and how. It travels between the screens in intents
 * and bundles, and is handed to the pay listener.
 */
public class LetvOrder implements Serializable {

	/**
	 * Fixed at 1 so that an order written into an intent or bundle reads back under the same
	 * class; changing it makes earlier serialized forms unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String username;
	private String accessToken;
	private String master;
	private String sku;
	private int quality;
	private String paymentTypeCode;
	private String paymentChannelCode;
	private String payName;
	private String clickPath;
	private String client;
	private String referringSource;
	private String callback;
	/**
	 * Kept beside callback as its own flag; the class does not derive one from the other.
	 */
	private boolean callbackIsNull;
	private String serverMessage;
	/**
	 * An int code; the class gives its values no names.
	 */
	private int payType;
	private String externalProductId;
	private String marketName;
	/**
	 * Text here, while SignedOrderModel carries the price as a float.
	 */
	private String price;
	private String productImg;
	/**
	 * The three times are longs with getters only; the class fixes no unit for them.
	 */
	private long orderInvalidTime;
	private long payInvalidTime;
	private long orderCreateTime;
	/**
	 * The password travels with the rest of the order wherever the object is serialized or passed
	 * on.
	 */
	private String password;
	/**
	 * Null until a state check ends. PayStateListener and LecoinStateCallback both set it before
	 * the pay listener hears the result.
	 */
	private String orderNumber;
	/**
	 * May be null, since nothing in this class assigns it.
	 */
	private Map<String, String> customParams;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getSku() {
		return sku;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public String getPaymentTypeCode() {
		return paymentTypeCode;
	}

	public void setPaymentTypeCode(String paymentTypeCode) {
		this.paymentTypeCode = paymentTypeCode;
	}

	public String getPaymentChannelCode() {
		return paymentChannelCode;
	}

	public void setPaymentChannelCode(String paymentChannelCode) {
		this.paymentChannelCode = paymentChannelCode;
	}

	public String getPayName() {
		return payName;
	}

	public void setPayName(String payName) {
		this.payName = payName;
	}

	public String getClickPath() {
		return clickPath;
	}

	public String getClient() {
		return client;
	}

	public String getReferringSource() {
		return referringSource;
	}

	public String getCallback() {
		return callback;
	}

	public void setCallback(String callback) {
		this.callback = callback;
	}

	public boolean isCallbackIsNull() {
		return callbackIsNull;
	}

	public void setCallbackIsNull(boolean callbackIsNull) {
		this.callbackIsNull = callbackIsNull;
	}

	public String getServerMessage() {
		return serverMessage;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getExternalProductId() {
		return externalProductId;
	}

	public void setExternalProductId(String externalProductId) {
		this.externalProductId = externalProductId;
	}

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getProductImg() {
		return productImg;
	}

	public void setProductImg(String productImg) {
		this.productImg = productImg;
	}

	public long getOrderInvalidTime() {
		return orderInvalidTime;
	}

	public long getPayInvalidTime() {
		return payInvalidTime;
	}

	public long getOrderCreateTime() {
		return orderCreateTime;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	/**
	 * Called with the server's order number, so a pay listener receiving this order can identify
	 * it.
	 */
	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public Map<String, String> getCustomParams() {
		// Returns the map itself, so a caller that changes it changes the order's own parameters.
		return customParams;
	}
}
