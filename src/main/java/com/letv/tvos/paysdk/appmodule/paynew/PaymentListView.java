package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel;

import java.util.List;

/**
 * The host of PaymentFragment: keeps the loaded payment list for reuse and gives the recommend
 * model.
 */
interface PaymentListView {
	void setPaymentModels(List<PaymentModel> data);

	List<PaymentModel> getPaymentModels();

	PaymentRecommendModel getRecommendModel();
}
