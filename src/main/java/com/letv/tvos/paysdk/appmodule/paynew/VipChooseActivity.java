/*
 * Lets the user pick a VIP product and order it. onCreate reads the order and user name from the
 * Intent, binds the confirm row and requests the VIP list through a VipListCallback, and the
 * VipListView method setSelectedVip records the choice. A click on the confirm row checks the
 * network, then sends a create-VIP-order request built from the order's username and token plus
 * the chosen sku and amount. Each onResume logs account, device and app details to two statistics
 * agents. Back reports a user give-up, and both back and destruction release the SDK.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dataeye.channel.tv.DCChannelAgent;
import com.dataeye.channel.tv.DCEvent;
import com.letv.tvos.paysdk.AppConfig.ErrorInfo;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.util.DateUtil;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.ToastUtil;
import com.letv.tvos.paysdk.appmodule.ErrorDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.adapter.VipListView;
import com.letv.tvos.paysdk.appmodule.paynew.model.VipModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.VipOrderModel;
import com.letv.tvos.paysdk.constant.HadesErrorEnum;
import com.letv.tvos.paysdk.widget.LetvVerticalViewPager;
import com.letv.tvos.statistics.LetvEventAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipChooseActivity extends BaseActivity implements
		View.OnFocusChangeListener, VipListView {
	/**
	 * Lists VIP products, lets the user pick one and creates a VIP order for it. onResume and
	 * onClickEvent dereference order, so start must be given a non-null order.
	 */
	LetvVerticalViewPager viewPager;
	/**
	 * Null until setSelectedVip runs; onClickEvent refuses to place an order while it is null.
	 */
	private VipModel selectedVip;
	/**
	 * Only its background changes here; focus and clicks are taken by the surrounding
	 * ll_vip_choose_confirm row.
	 */
	private Button confirmButton;
	LetvOrder order;
	String userName;
	private ErrorDialog loadingDialog;

	/**
	 * Unlike PayHomeActivity.start, this passes no goods type.
	 */
	public static void start(Context context, LetvOrder letvOrder,
			String userName) {
		Intent i = new Intent(context, VipChooseActivity.class);
		// Keys must match those that onCreate reads back.
		i.putExtra("key_letv_order", letvOrder);
		i.putExtra("key_user_name", userName);
		context.startActivity(i);
	}

	// Prefers the message of a known error code, else the given message
	static void showErrorToast(VipChooseActivity activity, String errorCode,
			String errorMessage) {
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
	public final void setSelectedVip(VipModel v) {
		this.selectedVip = v;
	}

	@Override
	public void onBackPressed() {
		// Unlike PayHomeActivity, the give-up report here does not depend on a goods type.
		if (order != null && PaySdkManager.getPayCallback() != null) {
			PaySdkManager.getPayCallback().onPayFailed(order,
					ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
		}
		super.onBackPressed();
		PaySdkManager.release();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// v is the confirm row, the only view registered with this listener, and its button is
		// restyled to match. A drawable name missing from the app package gives id 0, which clears
		// the background.
		if (hasFocus) {
			confirmButton.setBackgroundResource(getResources().getIdentifier(
					"background_button_focus", "drawable", getPackageName()));
		} else {
			confirmButton.setBackgroundResource(getResources().getIdentifier(
					"background_button_default", "drawable", getPackageName()));
		}
	}

	@Override
	public void onClickEvent(View v) {
		if (selectedVip != null) {
			boolean isNetworkAvailable = DeviceUtil
					.isNetDeviceAvailable(VipChooseActivity.this);
			// Without a network no request is sent and no loading dialog is shown; the user only
			// sees the network-error string.
			if (!isNetworkAvailable) {
				ToastUtil.showToast(
						VipChooseActivity.this,
						getResources().getString(
								getResources().getIdentifier(
										"letv_paysdk_network_error", "string",
										getPackageName())));
				return;
			}
			String username = order.getUsername();
			String userToken = order.getAccessToken();
			String sku = selectedVip.sku;
			String amount = String.valueOf(selectedVip.amount);

			// The dialog goes up before the order request is handed to HttpRequestManager, and the
			// callback receives the sku as well as the activity.
			showLoadingDialog();
			IRequest<VipOrderModel> request = RequestMaker.getInstance()
					.getCreateVipOrderRequest(VipChooseActivity.this, username,
							userToken, sku, amount);
			VipOrderCallback callback = new VipOrderCallback(
					VipChooseActivity.this, sku);
			HttpRequestManager.getInstance().start(request, callback);
			DeviceUtil.isNetDeviceAvailable(VipChooseActivity.this);
		} else {
			// With no VIP chosen yet, only a prompt is shown and no request is made.
			ToastUtil.showToast(VipChooseActivity.this, "请选择任意VIP进行购买");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_vip_choose",
				"layout", getPackageName()));

		order = (LetvOrder) getIntent().getSerializableExtra(
				"key_letv_order");
		userName = getIntent().getStringExtra("key_user_name");
		viewPager = (LetvVerticalViewPager) findViewById(getResources()
				.getIdentifier("lvvp_vip_choose", "id", getPackageName()));
		LinearLayout ll_confirm = (LinearLayout) findViewById(getResources()
				.getIdentifier("ll_vip_choose_confirm", "id", getPackageName()));
		// Listeners go on the container row, not the button, so focus and clicks on the row drive
		// onFocusChange and onClickEvent. If findViewById returns null here, this line throws at
		// once.
		ll_confirm.setOnFocusChangeListener(this);
		ll_confirm.setOnClickListener(this);
		confirmButton = (Button) findViewById(getResources().getIdentifier(
				"btn_vip_choose_confirm", "id", getPackageName()));

		showLoadingDialog();
		IRequest<List<VipModel>> request = RequestMaker.getInstance()
				.getVipListRequest();
		VipListCallback callback = new VipListCallback(this);
		HttpRequestManager.getInstance().start(request, callback);
		DeviceUtil.isNetDeviceAvailable(VipChooseActivity.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		PaySdkManager.release();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LetvEventAgent.onResume(this);
		DCChannelAgent.onResume(this);

		String username = order.getUsername();

		Map<String, String> eventValue = new HashMap<String, String>();
		// An empty or missing account is replaced with the marker "LetvAccountIsNull", so the
		// account entry is never empty.
		if (TextUtils.isEmpty(username)) {
			username = "LetvAccountIsNull";
		}
		eventValue.put("account", username);
		eventValue.put("wifi_mac", DeviceUtil.getMacAddress(this));
		eventValue.put("wire_mac", DeviceUtil.getEth0MacAddress(this));
		eventValue.put("open_time", DateUtil
				.getStringDateFromMilliseconds(System.currentTimeMillis()));
		eventValue.put("app_key", PaySdkManager.getAppKey());
		// App name and package are added only when the lookup succeeds. On NameNotFoundException
		// the trace is printed, and the event is still sent without those two keys.
		PackageManager pm = this.getPackageManager();
		if (null != pm) {
			try {
				ApplicationInfo info = pm.getApplicationInfo(
						getPackageName(), 0);
				if (null != info) {
					eventValue.put("app_name",
							(String) pm.getApplicationLabel(info));
					eventValue.put("app_package_name", info.packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The event name is the runtime class's simple name, which is "VipChooseActivity" unless a
		// subclass is running. The same map goes to both agents.
		String eventName = this.getClass().getSimpleName();
		LetvEventAgent.onEvent(this, eventName, eventValue);
		DCEvent.onEvent(eventName, eventValue);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LetvEventAgent.onPause(this);
		DCChannelAgent.onPause(this);
	}
}
