package com.letv.tvos.paysdk.appmodule.paynew.adapter;

import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;

/**
 * Told which payment the user chose in the payment list.
 */
public interface PaymentAdapterListener {
	void onPaymentSelected(PaymentModel payModel);
}
