package com.letv.tvos.paysdk.appmodule.payway.model;

/**
 * A pay channel of the older payment list.
 */
public class PaymentTypeModel {
}
