/*
 * Pager adapter for the payment list. Each page shows a payment's name and icon, plus the
 * recommend picture whose pay type equals the payment's channel code. A click reports that payment
 * to the listener. The list and the recommend model can be replaced after construction, and each
 * bind scans the recommend items again.
 */
package com.letv.tvos.paysdk.appmodule.paynew.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel.PaymentRecommendItemModel;
import com.letv.tvos.paysdk.widget.AsyncImageView;

import java.util.List;

/**
 * One page per payment: its icon and name, and the recommend picture of its channel. A click
 * chooses the payment.
 */
public final class PaymentAdapter extends PayPagerAdapter {
	private final Context context;
	private final PaymentAdapterListener listener;
	/**
	 * May be null, in which case the count is 0.
	 */
	private List<PaymentModel> payments;
	private PaymentRecommendModel recommendModel;

	public PaymentAdapter(Context context, List<PaymentModel> payments, PaymentAdapterListener listener) {
		this.context = context;
		this.payments = payments;
		this.listener = listener;
	}

	public final void setPayments(List<PaymentModel> payments) {
		this.payments = payments;
	}

	public final void setRecommendModel(PaymentRecommendModel recommendModel) {
		this.recommendModel = recommendModel;
	}

	@Override
	public final int getCount() {
		return payments == null ? 0 : payments.size();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		String pkg = context.getPackageName();
		// A recycled view is reused, so every field below is set again and no value from its
		// earlier payment stays.
		View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(
				context.getResources().getIdentifier("item_payment", "layout", pkg), parent, false);
		final PaymentModel payment = payments.get(position);
		((TextView) view.findViewById(context.getResources().getIdentifier("tv_desc", "id", pkg))).setText(payment.name);
		((AsyncImageView) view.findViewById(context.getResources().getIdentifier("aiv_logo", "id", pkg))).setImageUrl(payment.iconUrl);
		// Passed on as null when no recommend item matches this payment's channel.
		String recommendUrl = null;
		if (recommendModel != null && recommendModel.items != null) {
			for (PaymentRecommendItemModel item : recommendModel.items) {
				// The loop goes on after a match, so with duplicate pay types the last matching
				// item wins; null items and empty pay types are skipped.
				if (item != null && !TextUtils.isEmpty(item.payType) && item.payType.equals(payment.channelCode)) {
					recommendUrl = item.rightPicUrl;
				}
			}
		}
		((AsyncImageView) view.findViewById(context.getResources().getIdentifier("iv_payment_recommend", "id", pkg))).setImageUrl(recommendUrl);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onPaymentSelected(payment);
			}
		});
		return view;
	}
}
