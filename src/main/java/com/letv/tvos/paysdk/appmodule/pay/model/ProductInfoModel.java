package com.letv.tvos.paysdk.appmodule.pay.model;

/**
 * A product as the product query by sku answers it.
 */
public class ProductInfoModel {
}
