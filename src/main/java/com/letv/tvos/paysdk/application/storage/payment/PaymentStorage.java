/*
 * Keeps, for each user name, a payment serialized with Gson in the private preferences file
 * "paysdk_payment". init must run once before savePayment. Before that, or with a null user or
 * payment, a save is silently ignored.
 */
package com.letv.tvos.paysdk.application.storage.payment;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;

/**
 * Keeps, per user, the way of paying that last succeeded.
 */
public class PaymentStorage {

	private static SharedPreferences preferences;

	public static void init(Context context) {
		if (preferences == null) {
			// Uses the application context so that the static field holds no Activity.
			preferences = context.getApplicationContext().getSharedPreferences("paysdk_payment", Context.MODE_PRIVATE);
		}
	}

	public static void savePayment(String username, PaymentModel payment) {
		if (preferences != null && username != null && payment != null) {
			// commit writes synchronously on the calling thread, and the user name itself is the
			// key.
			preferences.edit().putString(username, new Gson().toJson(payment)).commit();
		}
	}
}
