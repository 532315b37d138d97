/*
 * Passes both calls straight on to PaymentStorage with the same arguments and adds no logic of its
 * own.
 */
package com.letv.tvos.paysdk.application.storage.payment;

import android.content.Context;

import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;

/**
 * The coin screen's name for PaymentStorage.
 */
public class PaymentStore {

	public static void init(Context context) {
		PaymentStorage.init(context);
	}

	public static void saveLastPayment(String username, PaymentModel payment) {
		PaymentStorage.savePayment(username, payment);
	}
}
