package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * The order the pay server created and signed for a LetvOrder, with the address the QR code
 * carries.
 */
public class SignedOrderModel {
	public String orderNumber;
	public String username;
	public String marketName;
	public String thumbnail;
	public float price;
	public int quantity;
	public float totalAmount;
	public String qrCodeUrl;
}
