/*
 * Runs the payment home screen. start packs the order, user name and goods type into the launching
 * Intent, and onCreate reads them back into package-private fields and requests payment
 * recommendations through a RecommendCallback built with this activity. showPayHomeFragment later
 * copies the same three values into a PaymentFragment placed in the container view. Every back
 * press releases the SDK, and for goods other than VIP it first reports a user give-up.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dataeye.channel.tv.DCChannelAgent;
import com.letv.tvos.paysdk.AppConfig.ErrorInfo;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.ToastUtil;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel;
import com.letv.tvos.paysdk.constant.HadesErrorEnum;
import com.letv.tvos.statistics.LetvEventAgent;

import java.util.List;

/**
 * 支付主页
 */

public class PayHomeActivity extends BaseActivity implements
		View.OnFocusChangeListener, PaymentListView {
	/**
	 * Holds the list that setPaymentModels last received, or null until then; the getter hands
	 * back this same reference.
	 */
	private List<PaymentModel> paymentModels;
	/**
	 * No method here assigns this, so only same-package code can set it, and getRecommendModel
	 * returns null until that happens.
	 */
	PaymentRecommendModel recommendModel;
	LetvOrder order;
	String userName;
	String goodsType;

	@Override
	public final void setPaymentModels(List<PaymentModel> data) {
		paymentModels = data;
	}

	@Override
	public final List<PaymentModel> getPaymentModels() {
		return paymentModels;
	}

	@Override
	public final PaymentRecommendModel getRecommendModel() {
		return recommendModel;
	}

	@Override
	public void onBackPressed() {
		// A null goodsType fails this equals test and is treated as non-VIP; only "goods_vip"
		// skips the give-up report.
		if (!"goods_vip".equals(goodsType)) {
			if (order != null && PaySdkManager.getPayCallback() != null) {
				PaySdkManager.getPayCallback().onPayFailed(order,
						ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
			}
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}
		// Runs after super.onBackPressed on both branches, so the SDK is released whatever the
		// goods type.
		PaySdkManager.release();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	@Override
	public void onClickEvent(View v) {
		if (order == null) {
			return;
		}
	}

	public static void start(Context context, LetvOrder letvOrder,
			String userName, String goodsType) {
		Intent intent = new Intent(context, PayHomeActivity.class);
		// These keys must match the ones onCreate reads back, and showPayHomeFragment forwards the
		// same keys to the fragment.
		intent.putExtra("key_letv_order", letvOrder);
		intent.putExtra("key_goods_type", goodsType);
		intent.putExtra("key_user_name", userName);
		context.startActivity(intent);
	}

	static void showPayHomeFragment(PayHomeActivity activity) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("key_letv_order", activity.order);
		bundle.putString("key_goods_type", activity.goodsType);
		bundle.putString("key_user_name", activity.userName);
		PaymentFragment fragment = new PaymentFragment();
		fragment.setArguments(bundle);
		// The container id is looked up by name in the running app's package, so a layout without
		// "fl_pay_home_container" yields id 0. commitAllowingStateLoss lets the replace go through
		// even after state is saved, though the change can then be lost on restore.
		activity.getSupportFragmentManager().beginTransaction()
				.replace(activity.getResources().getIdentifier(
						"fl_pay_home_container", "id",
						activity.getPackageName()), fragment).commitAllowingStateLoss();
	}

	// Prefers the message of a known error code, else the given message
	static void showErrorToast(PayHomeActivity activity, String errorCode,
			String errorMessage) {
		// HadesErrorEnum.valueOf throws IllegalArgumentException when the code names no constant,
		// and NullPointerException when there is no code, which sends control to the fallback below.
		try {
			if (!TextUtils.isEmpty(HadesErrorEnum.valueOf(errorCode)
					.getErrorMessage())) {
				ToastUtil.showToast(activity, "Error："
						+ HadesErrorEnum.valueOf(errorCode).getErrorMessage()
						+ "(" + errorCode + ")");
			} else {
				ToastUtil.showToast(activity, "Error：" + errorMessage + "("
						+ errorCode + ")");
			}
		} catch (IllegalArgumentException | NullPointerException e) {
			// Reached when errorCode is null or names no constant. Code "X" with message "m" shows
			// "Error：m(X)", while a null or empty code or message shows the fixed fallback text.
			if (!TextUtils.isEmpty(errorCode)
					&& !TextUtils.isEmpty(errorMessage)) {
				ToastUtil.showToast(activity, "Error：" + errorMessage + "("
						+ errorCode + ")");
			} else {
				ToastUtil.showToast(activity, "Error：数据获取失败");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is resolved by name at run time, so it must exist under this name in the
		// running app's package.
		setContentView(getResources().getIdentifier("activity_pay_home",
				"layout", getPackageName()));

		order = (LetvOrder) getIntent().getSerializableExtra(
				"key_letv_order");
		goodsType = getIntent().getStringExtra("key_goods_type");
		userName = getIntent().getStringExtra("key_user_name");

		// The loading dialog goes up before the recommendation request is handed to
		// HttpRequestManager.
		showLoadingDialog();
		IRequest<PaymentRecommendModel> recommendRequest = RequestMaker
				.getInstance().getPaymentRecommendRequest();
		RecommendCallback recommendCallback = new RecommendCallback(this);
		HttpRequestManager.getInstance().start(recommendRequest,
				recommendCallback);
		DeviceUtil.isNetDeviceAvailable(PayHomeActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LetvEventAgent.onPause(this);
		DCChannelAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LetvEventAgent.onResume(this);
		DCChannelAgent.onResume(this);
	}
}
