/*
 * Shows a QR-code payment screen for one order and watches for that payment to complete.
 * onCreateView reads the order, payment method, goods type, user name and quick-pay flag from the
 * fragment arguments, binds the views and asks the server for the signed order. The replies to
 * that request and the dialog outcomes go to separate listener classes, which call back into the
 * package-visible methods here. Once polling starts, a Timer runs PollingTask at once and then
 * every 15 seconds, and a timeout message is posted to PayHandler for 120 seconds later.
 * PayStateChecker reads and changes pollTimer and paymentModel directly, and it posts result
 * messages through sendDelayedMessage. Before the loading, error and confirm dialogs open, each
 * checks which of the others is showing, and onDestroyView stops the timer and drops pending
 * messages.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dataeye.channel.tv.DCEvent;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.activity.BaseFragment;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.storage.payment.PaymentStorage;
import com.letv.tvos.paysdk.application.util.AppUtil;
import com.letv.tvos.paysdk.application.util.DateUtil;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.ErrorDialog;
import com.letv.tvos.paysdk.appmodule.PayCallback;
import com.letv.tvos.paysdk.appmodule.pay.PayConfirmDialog;
import com.letv.tvos.paysdk.appmodule.pay.PaySucessOrFailureDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;
import com.letv.tvos.statistics.LetvEventAgent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public final class PayQrCodeFragment extends BaseFragment implements PayCallback {
	
	/**
	 * Log tag shared with PayStateChecker, which logs under it too.
	 */
	static final String TAG = "PayQrCodeFagment";
	/**
	 * 界面展示的用户名
	 */
	String userName;

	/** 支付成功或者失败消息的延迟时间(毫秒) */
	static final int CLOSE_DELAYED_TIME = 3000;
	/** 更新消息类型(支付成功,支付失败,支付超时) */
	static final int MESSAGE_UPDATE_TYPE_SUCESS = 1;
	static final int MESSAGE_UPDATE_TYPE_FAILURE = 2;
	/**
	 * Timeout uses what value 0; these three types are the only what values onDestroyView clears
	 * from the handler.
	 */
	static final int MESSAGE_UPDATE_TYPE_TIMEOUT = 0;
	/**
	 * Payment method from the arguments; PayStateChecker saves it to PaymentStorage on success,
	 * and onResume reports its name.
	 */
	PaymentModel paymentModel;
	SignedOrderModel signedOrder;
	/**
	 * Order from the arguments; onResume reads the argument again instead of using this field.
	 */
	LetvOrder letvOrder;
	/** 支付成功或者失败,界面刷新消息handler */
	private PayHandler handler;
	/** 轮询间隔时间(毫秒) */
	private static final long POLLING_DELAY_TIME = 15 * 1000;
	/** 支付超时时间(毫秒) */
	private static final long PAY_TIMEOUT_PERIOD = 120 * 1000;
	/**
	 * When this equals "goods_vip", updateDataToView shows the VIP protocol tip in place of the
	 * user name.
	 */
	String goodsType;
	/**
	 * 根据POLLING_DELAY_TIME查询对应Order支付状态的Timer对象
	 */
	Timer pollTimer;
	/** 快速支付提示dialog */
	PayConfirmDialog payDialog;
	/** 二维码支付界面错误提示dialog */
	ErrorDialog errorDialog;
	/** 请求服务器期间的loadingDialog */
	LoadingDialog loadingDialog;
	/**
	 * Views are found by resource name at runtime through getIdentifier, so the layout and these
	 * ids must exist under these names in the host package.
	 */
	TextView productAmountView;
	TextView userNameView;
	ImageView qrCodeView;
	TextView promptView;
	ImageView cutlineView;
	/** 快速支付标记位 */
	private boolean quickPay;
	/**
	 * Set in onDestroy; nothing in this class clears it again.
	 */
	boolean destroyed;

	/**
	 * Requests the signed order for letvOrder, and OrderInfoCallback receives the reply; a null
	 * order only logs, so no request is started.
	 */
	final void loadOrderInfo(LetvOrder letvOrder) {
		if (letvOrder == null) {
			Logger.e(TAG, "getOrderInfo----订单参数不能为null");
		} else {
			// If the fragment has lost its activity, the loading indicator is skipped but the
			// request still starts.
			if (getActivity() != null) {
				((BaseActivity) getActivity()).showLoading();
			}
			IRequest<SignedOrderModel> signedOrderRequest = RequestMaker.getInstance().getOrderInfoRequest(letvOrder);
			HttpRequestManager.getInstance().start(signedOrderRequest, new OrderInfoCallback(this, letvOrder));
			DeviceUtil.isNetDeviceAvailable(getActivity());
		}
	}

	/**
	 * Posts a message whose what is the update type and whose obj is the order; for example, a
	 * failure type with CLOSE_DELAYED_TIME reaches PayHandler 3000 ms later. Before onCreateView
	 * creates the handler, the message is dropped.
	 */
	final void sendDelayedMessage(final LetvOrder order, final int type, int timeDelayed) {
		Message message = new Message();
		message.what = type;
		message.obj = order;
		if (handler != null) {
			handler.sendMessageDelayed(message, timeDelayed);
		}
	}

	/**
	 * Shows an error dialog only when neither the loading dialog nor the confirm dialog is on
	 * screen, so these dialogs don't stack.
	 */
	final void showReloadDialog(IRequest<?> request, int errorCode, LetvOrder order, PaymentModel model) {
		if (getActivity() == null) {
			Logger.e(TAG, "showReloadDialog----context不能为null");
		} else if ((loadingDialog == null || !loadingDialog.isShowing()) && (payDialog == null || !payDialog.isVisible())) {
			// A server-side error, meaning no network exception and an HTTP status other than 500,
			// gets a non-cancelable dialog with the detail text for errorCode; a network exception
			// or a 500 gets a retry dialog that can be cancelled.
			if (!request.getNetException() && request.getHttpCode() != 500) {
				errorDialog = new ErrorDialog(getActivity(), new RequestErrorListener(this, order, errorCode),
						AppUtil.getNetDetailErrorDescription(errorCode));
				errorDialog.setCancelable(false);
			} else {
				errorDialog = new ErrorDialog(getActivity(), new NetworkErrorRetryListener(this, order));
				errorDialog.setOnCancelListener(new ErrorDialogCancelListener(this));
			}
			// Any exception from show is only printed, and no dialog stays on screen.
			try {
				errorDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shows a non-cancelable result dialog through the activity's support fragment manager with an
	 * empty tag.
	 */
	final void showPaySucessOrFailureDialog(PaySucessOrFailureDialog.PayType payType) {
		if (getActivity() == null) {
			Logger.e(TAG, "showPaySucessOrFailureDialog----context不能为null");
		} else {
			PaySucessOrFailureDialog mPaySucessOrFailureDialog = new PaySucessOrFailureDialog();
			mPaySucessOrFailureDialog.setCancelable(false);
			try {
				mPaySucessOrFailureDialog.showDialog(getActivity().getSupportFragmentManager(), "", payType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 已有其他dialog显示时直接开始轮询,否则弹出支付提示dialog */
	final void showPayConfirmDialog(LetvOrder order) {
		// && binds tighter than ||, so this reads as "loading dialog showing" or "error dialog
		// showing".
		if (loadingDialog != null && loadingDialog.isShowing() || errorDialog != null && errorDialog.isShowing()) {
			startPaymentPolling(order);
		} else {
			payDialog = new PayConfirmDialog();
			payDialog.setCancelable(false);
			// The order goes to PayConfirmListener, which handles what the user picks in the
			// dialog.
			payDialog.showDialog(getActivity().getSupportFragmentManager(), "", new PayConfirmListener(this, order));
		}
	}

	/**
	 * Asks the server for the state of the single order number in model; PayStateChecker handles
	 * the reply and gets the same quickPay flag, which is also stored as the request tag.
	 */
	final void checkPayState(LetvOrder order, SignedOrderModel model, boolean quickPay) {
		if (order == null) {
			Logger.e(TAG, "checkPayState----本地订单信息不能为null");
		} else if (model == null) {
			Logger.e(TAG, "checkPayState----服务器返回订单信息不能为null");
		} else {
			List<String> orderNumbers = new ArrayList<String>();
			orderNumbers.add(model.orderNumber);
			// 第三方用户使用app key代替master
			IRequest<CheckedOrdersStateModel> request = RequestMaker.getInstance().checkPayStateRequestNew(orderNumbers,
					order.getUsername(), order.getAccessToken(),
					order.getMaster().equalsIgnoreCase("3rdUser") ? PaySdkManager.getAppKey() : order.getMaster());
			request.setTag(quickPay);
			HttpRequestManager.getInstance().start(request, new PayStateChecker(this, model, order, quickPay));
			DeviceUtil.isNetDeviceAvailable(getActivity());
		}
	}

	/**
	 * Stores model under the order's user name, and PaymentStorage is initialised with the
	 * activity on every call.
	 */
	final void savePaySuccessPayment(LetvOrder order, PaymentModel model) {
		if (order == null) {
			Logger.e(TAG, "savePaySuccessPayment----本地订单信息不能为null");
		} else if (getActivity() == null) {
			Logger.e(TAG, "savePaySuccessPayment----context不能为null");
		} else {
			PaymentStorage.init(getActivity());
			PaymentStorage.savePayment(order.getUsername(), model);
		}
	}

	/**
	 * Fills the screen texts from the signed order and the payment method. The amount template is
	 * formatted with market name, app label and totalAmount as a Float; if the app label can't be
	 * read, the unformatted template is shown.
	 */
	final void updateDataToView(PaymentModel model, SignedOrderModel signedOrderModel, String displayName) {
		if (signedOrderModel == null) {
			Logger.e(TAG, "updateDataToView----服务器订单信息不能为null");
		} else if (getActivity() == null) {
			Logger.e(TAG, "updateDataToView----context不能为null");
		} else {
			String amountText = getResources().getString(getResources().getIdentifier("letv_paysdk_produnct_amount", "string", getActivity().getPackageName()));
			String userNameFormat = getResources().getString(getResources().getIdentifier("letv_paysdk_username", "string", getActivity().getPackageName()));
			PackageManager pm = getActivity().getPackageManager();
			if (pm != null) {
				try {
					ApplicationInfo ai = pm.getApplicationInfo(getActivity().getPackageName(), 0);
					if (ai != null) {
						String appName = (String) pm.getApplicationLabel(ai);
						amountText = String.format(amountText, signedOrderModel.marketName, appName,
								Float.valueOf(signedOrderModel.totalAmount));
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			productAmountView.setText(amountText);
			if ("goods_vip".equals(goodsType)) {
				String vipTips = getResources().getString(getResources().getIdentifier("letv_paysdk_vip_protocol_tips", "string", getActivity().getPackageName()));
				userNameView.setText(vipTips);
			} else {
				userNameView.setText(String.format(userNameFormat, displayName));
			}
			// A missing prompt falls back to "unknown payment", and a missing cutline URL passes
			// null to ImageLoader for cutlineView.
			promptView.setText(model != null && !TextUtils.isEmpty(model.prompt) ? model.prompt : "unknown payment");
			ImageLoader.getInstance().displayImage(model != null && !TextUtils.isEmpty(model.cutlineUrl) ? model.cutlineUrl : null, cutlineView);
		}
	}

	/**
	 * Starts an asynchronous load of the payment method's icon; ImageLoader reports it to
	 * QrCodeLoadingListener, which also holds the QR link, so the success log below only means the
	 * load has begun.
	 */
	final void createPayQrCode(PaymentModel model, String qrCodeUrl) {
		if (TextUtils.isEmpty(qrCodeUrl)) {
			Logger.e(TAG, "createPayQrCode----二维码链接地址不能为null");
		} else if (getActivity() == null) {
			Logger.e(TAG, "createPayQrCode----context不能为null");
		} else {
			ImageLoader.getInstance().loadImage(model.iconUrl, new QrCodeLoadingListener(this, qrCodeUrl));
			Logger.i(TAG, "createPayQrCode----创建二维码成功");
		}
	}

	/**
	 * Polls at once and then every 15 s, and posts the timeout message to arrive 120 s after the
	 * start.
	 */
	final void startPaymentPolling(final LetvOrder order) {
		pollTimer = new Timer();
		pollTimer.schedule(new PollingTask(this, order), 0, POLLING_DELAY_TIME);
		sendDelayedMessage(order, MESSAGE_UPDATE_TYPE_TIMEOUT, (int) PAY_TIMEOUT_PERIOD);
	}

	@Override
	public final void showLoadingDialog() {
		if (getActivity() == null) {
			Logger.e(TAG, "getActivity为null");
		} else if ((errorDialog == null || !errorDialog.isShowing()) && (payDialog == null || !payDialog.isVisible())) {
			loadingDialog = LoadingDialog.create(getActivity());
			loadingDialog.setCancelListener(new LoadingCancelListener(this, quickPay));
			try {
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onPayViewReady(View alipayView) {
	}

	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Reads the arguments, binds the views and starts the order request. The bundle is used
	 * without a null check, so the arguments must be set.
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getResources().getIdentifier("fragment_pay_qrcode", "layout", getActivity().getPackageName()), null);
		Bundle bundle = getArguments();
		letvOrder = (LetvOrder) bundle.getSerializable("key_letv_order");
		paymentModel = (PaymentModel) bundle.getSerializable("key_payment_model");
		// Defaults: no goods type, user name "unknown user", quick pay off.
		goodsType = bundle.getString("key_goods_type", null);
		userName = bundle.getString("key_user_name", "unknown user");
		quickPay = bundle.getBoolean("key_quick_pay", false);
		productAmountView = (TextView) view.findViewById(getResources().getIdentifier("tv_letvpay_productname_amount", "id", getActivity().getPackageName()));
		userNameView = (TextView) view.findViewById(getResources().getIdentifier("tv_letvpay_username", "id", getActivity().getPackageName()));
		qrCodeView = (ImageView) view.findViewById(getResources().getIdentifier("iv_letvpay_qrcode", "id", getActivity().getPackageName()));
		promptView = (TextView) view.findViewById(getResources().getIdentifier("tv_letvpay_payment_prompt", "id", getActivity().getPackageName()));
		cutlineView = (ImageView) view.findViewById(getResources().getIdentifier("iv_letvpay_payment_cutline", "id", getActivity().getPackageName()));
		// The handler is created before loadOrderInfo runs, so later sendDelayedMessage calls are
		// not dropped.
		handler = new PayHandler(this);
		loadOrderInfo(letvOrder);
		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	/**
	 * Stops polling and removes every pending update message, so PayHandler gets none after the
	 * view is gone.
	 */
	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		if (handler != null) {
			handler.removeMessages(MESSAGE_UPDATE_TYPE_SUCESS);
			handler.removeMessages(MESSAGE_UPDATE_TYPE_FAILURE);
			handler.removeMessages(MESSAGE_UPDATE_TYPE_TIMEOUT);
		}
	}

	/**
	 * Paired with handler.resume in onResume.
	 */
	@Override
	public final void onPause() {
		super.onPause();
		if (handler != null)
			handler.pause();
	}

	@Override
	public final void onResume() {
		super.onResume();
		if (handler != null) {
			handler.resume();
		}
		// Sends a page-open event, named after the class's simple name, to both LetvEventAgent and
		// DCEvent with account, both MAC addresses, open time, app key, app label, package and
		// payment name; a missing account becomes "LetvAccountIsNull" and a missing name
		// "UnknownPayName".
		Bundle bundle = getArguments();
		LetvOrder letvOrder = (LetvOrder) bundle.getSerializable("key_letv_order");
		if (getActivity() != null) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("account", (letvOrder == null || TextUtils.isEmpty(letvOrder.getUsername())) ? "LetvAccountIsNull" : letvOrder.getUsername());
			map.put("wifi_mac", DeviceUtil.getMacAddress(getActivity()));
			map.put("wire_mac", DeviceUtil.getEth0MacAddress(getActivity()));
			map.put("open_time", DateUtil.getStringDateFromMilliseconds(System.currentTimeMillis()));
			map.put("app_key", PaySdkManager.getAppKey());
			PackageManager pm = getActivity().getPackageManager();
			if (pm != null) {
				try {
					ApplicationInfo ai = pm.getApplicationInfo(getActivity().getPackageName(), 0);
					if (ai != null) {
						map.put("app_name", (String) pm.getApplicationLabel(ai));
						map.put("app_package_name", ai.packageName);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			if (paymentModel == null) {
				map.put("pay_name", "UnknownPayName");
			} else {
				map.put("pay_name", TextUtils.isEmpty(paymentModel.name) ? "UnknownPayName" : paymentModel.name);
			}

			LetvEventAgent.onEvent(getActivity(), getClass().getSimpleName(), map);
			DCEvent.onEvent(getClass().getSimpleName(), map);
		}
	}
}
