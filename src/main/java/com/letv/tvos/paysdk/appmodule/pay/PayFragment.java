/*
 * Shows a payment screen for one order: onCreateView reads the order from the fragment arguments,
 * requests its signed details, and fills labels from string resources looked up by name in the
 * host package, with the "icefrog" placeholder swapped for order values. A QR code can be drawn
 * from a URL, and the pay state is checked by network requests driven either by a java.util.Timer
 * or by delayed messages 0 and 1 posted to a PayHandler. The package-visible static helpers take
 * the fragment as their first argument so listener and task classes can act on its fields.
 * Lifecycle callbacks keep the handler, timer and pending messages in step with the view, and
 * failures go to the PayManager listener or to error and result dialogs.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.letv.tvos.paysdk.PayManager;
import com.letv.tvos.paysdk.qrcode.QrCodeEncoder;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.activity.BaseFragment;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.util.AppUtil;
import com.letv.tvos.paysdk.appmodule.ErrorDialog;
import com.letv.tvos.paysdk.appmodule.PayCallback;
import com.letv.tvos.paysdk.appmodule.PayNavigator;
import com.letv.tvos.paysdk.appmodule.pay.model.CheckedOrdersStateModel;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;
import com.letv.tvos.paysdk.widget.AsyncImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class PayFragment extends BaseFragment implements PayCallback
{
	private ImageView qrCodeImage;
	TextView noticeText;
	TextView noticeSubText;
	TextView usernameView;
	TextView  priceView;
	TextView  subjectView;
	TextView  qualityView;
	TextView  sumPriceView;
	TextView  orderNumberView;
	AsyncImageView thumbnailView;
	RelativeLayout scanSuccessLayout;
	/**
	 * Set by startPolling and cancelled in onDestroyView; a null value means no timer is held.
	 */
	Timer         pollTimer;
	/**
	 * Stays null when the arguments carry no order, in which case notifyPayFailed does not call
	 * the listener.
	 */
	LetvOrder     order;
	ErrorDialog   errorDialog;
	/**
	 * Signed details for the order; checkPayState sends an empty order-number list while this is
	 * null.
	 */
	SignedOrderModel orderInfo;
	/**
	 * Becomes true only in onDestroy and is never reset.
	 */
	boolean destroyed;
	PayConfirmDialog presenter;
	PayNavigator     navigator;
	private TextView startScanView;
	private View rootView;
	/**
	 * The handler is built here, before any lifecycle callback, so sendDelayedMessage and the
	 * callbacks can use it from the start.
	 */
	public PayFragment()
	{
		this.destroyed = false;
		this.handler = new PayHandler(this);
	}
	public PayHandler handler;
	/**
	 * Callers tell message kinds apart by what, with 0 and 1 the kinds that onDestroyView removes.
	 */
	final void sendDelayedMessage(final int what, final long delay, final LetvOrder obj) {
		final Message message = new Message();
		message.what = what;
		message.obj = obj;
		this.handler.sendMessageDelayed(message, delay);
	}
	/**
	 * PayManager.clear() runs even when there is no order or no listener to notify.
	 */
	static void notifyPayFailed(final PayFragment fragment, final int code) {
		if (fragment.order != null && PayManager.getPayListener() != null) {
			PayManager.getPayListener().onPayFailed(fragment.order, code);
		}
		PayManager.clear();
	}
	/**
	 * Always posts message 1 with a 3000 ms delay, carrying the given order.
	 */
	static void scheduleStateCheck(final PayFragment fragment, final int what, final long delay, final LetvOrder letvOrder) {
		fragment.sendDelayedMessage(1, 3000L, letvOrder);
	}
	/**
	 * Hides the loading view first, then picks one of two dialogs; each runs only while the
	 * fragment still has an activity.
	 */
	static void handleRequestError(final PayFragment fragment, final IRequest<?> request, final int code) {
		if (fragment.getActivity() != null) {
			((BaseActivity)fragment.getActivity()).hideLoading();
		}
		// A reply that arrived without a network exception and with any HTTP code except 500 gets
		// a non-cancelable dialog that describes the code; a network exception or a 500 gets the
		// network-error dialog, which can be cancelled.
		if (!request.getNetException() && request.getHttpCode() != 500) {
			if (fragment.getActivity() != null) {
				fragment.errorDialog = new ErrorDialog(fragment.getActivity(), new ErrorDialogListener(fragment, code),
						AppUtil.getNetDetailErrorDescription(code));
				fragment.errorDialog.setCancelable(false);
				// Any exception from show is caught and printed, so a failed display does not
				// propagate to the caller.
				try {
					fragment.errorDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (fragment.getActivity() != null) {
			fragment.errorDialog = new ErrorDialog(fragment.getActivity(), new NetworkErrorListener(fragment));
			fragment.errorDialog.setOnCancelListener(new NetworkErrorCancelListener(fragment));
			try {
				fragment.errorDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * The dialog is non-cancelable and is shown through the activity's support fragment manager
	 * with an empty tag.
	 */
	static void showPayResultDialog(final PayFragment fragment, final PaySucessOrFailureDialog.PayType type) {
		if (fragment.getActivity() != null) {
			final PaySucessOrFailureDialog dialog = new PaySucessOrFailureDialog();
			dialog.setCancelable(false);
			try {
				dialog.showDialog(fragment.getActivity().getSupportFragmentManager(), "", type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	// Polls the pay state every 15 seconds and posts message 0 after two minutes.
	static void startPolling(final PayFragment fragment, final LetvOrder letvOrder) {
		// Replaces the field without cancelling a timer it may already hold; the task's first run
		// has no delay, and onDestroyView is where the timer is cancelled.
		fragment.pollTimer = new Timer();
		fragment.pollTimer.schedule(new PayStateTask(fragment, letvOrder), 0L, 15000L);
		fragment.sendDelayedMessage(0, 120000L, letvOrder);
	}
	/**
	 * Only drops the fragment's reference; the timer passed in is not cancelled here.
	 */
	static void clearPollTimer(final PayFragment fragment, final Timer timer) {
		fragment.pollTimer = null;
	}
	/**
	 * The boolean tag is attached to the request so its completion listener can read it back.
	 */
	static void checkPayState(final PayFragment fragment, final boolean tag, final LetvOrder letvOrder) {
		final List<String> orderNumbers = new ArrayList<>();
		if (fragment.orderInfo != null) {
			orderNumbers.add(fragment.orderInfo.orderNumber);
		}
		final IRequest<CheckedOrdersStateModel> request = RequestMaker.getInstance()
				.checkPayStateRequest(orderNumbers, letvOrder.getUsername(), letvOrder.getAccessToken(),
				letvOrder.getMaster().equalsIgnoreCase("3rdUser") ? PayManager.getMaster() : letvOrder.getMaster());
		request.setTag(tag);
		request.setOnNetworkCompleteListener(new PayStateListener(fragment, request, letvOrder));
		request.start();
	}
	/**
	 * Shows the loading view and starts the signed-order request, whose result goes to
	 * OrderInfoListener.
	 */
	private void requestOrderInfo(final LetvOrder letvOrder) {
		if (this.getActivity() != null) {
			((BaseActivity)this.getActivity()).showLoading();
		}
		final IRequest<SignedOrderModel> orderInfoRequest = RequestMaker.getInstance().getOrderInfoRequest(letvOrder);
		orderInfoRequest.setOnNetworkCompleteListener(new OrderInfoListener(this, letvOrder));
		orderInfoRequest.start();
	}
	/**
	 * Static entry point for classes outside the fragment, since requestOrderInfo is private.
	 */
	static void reloadOrderInfo(final PayFragment fragment, final LetvOrder letvOrder) {
		fragment.requestOrderInfo(letvOrder);
	}
	// Fills the order views from the resource templates, replacing the "icefrog" placeholder.
	static void bindOrderInfo(final PayFragment fragment, final SignedOrderModel model) {
		// getIdentifier returns 0 when a name is missing from the host package, and getString(0)
		// then throws Resources.NotFoundException.
		final String servicePhone = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_customer_service_phone", "string", fragment.getActivity().getPackageName()));
		final String deprecatedTime = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_order_deprecated_time", "string", fragment.getActivity().getPackageName()));
		String subjectTemplate = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_pay_tv_subject", "string", fragment.getActivity().getPackageName()));
		final String priceTemplate = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_pay_tv_price", "string", fragment.getActivity().getPackageName()));
		final String usernameTemplate = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_pay_tv_username", "string", fragment.getActivity().getPackageName()));
		final String qualityTemplate = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_pay_tv_quality", "string", fragment.getActivity().getPackageName()));
		final String sumPriceTemplate = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_pay_tv_sumprice", "string", fragment.getActivity().getPackageName()));
		final String orderTemplate = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_pay_sdk_pay_tv_order", "string", fragment.getActivity().getPackageName()));
		final PackageManager packageManager = fragment.getActivity().getPackageManager();
		if (packageManager != null) {
			try {
				final ApplicationInfo applicationInfo = packageManager.getApplicationInfo(fragment.getActivity().getPackageName(), 0);
				if (applicationInfo != null) {
					// The subject template first gets "SKDAppName" replaced by the host app's
					// label; if the package lookup fails the template keeps that text.
					subjectTemplate = subjectTemplate.replace("SKDAppName", (String) packageManager.getApplicationLabel(applicationInfo));
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		// String.replace throws a NullPointerException when the replacement is null, so
		// marketName, username and orderNumber must be set.
		final String subject = subjectTemplate.replace("icefrog", model.marketName);
		final String price = priceTemplate.replace("icefrog", String.valueOf(model.price));
		final String quality = qualityTemplate.replace("icefrog", String.valueOf(model.quantity));
		final String sumPrice = sumPriceTemplate.replace("icefrog", String.valueOf(model.totalAmount));
		final String username = usernameTemplate.replace("icefrog", model.username);
		final String orderNumber = orderTemplate.replace("icefrog", model.orderNumber);
		// Html.fromHtml lets the string templates carry markup around the substituted values.
		fragment.usernameView.setText(Html.fromHtml(username));
		fragment.priceView.setText(Html.fromHtml(price));
		fragment.subjectView.setText(Html.fromHtml(subject));
		fragment.qualityView.setText(Html.fromHtml(quality));
		fragment.sumPriceView.setText(Html.fromHtml(sumPrice));
		fragment.orderNumberView.setText(Html.fromHtml(orderNumber));
		fragment.thumbnailView.setImageUrl(model.thumbnail);
		fragment.noticeText.setText(deprecatedTime);
		fragment.noticeSubText.setText(servicePhone);
	}
	// Shakes the scan success layout horizontally with a damped motion.
	static void playScanSuccessAnimation(final PayFragment fragment) {
		// Every start and end x is computed from getX() before the set starts, so all five steps
		// share one base x0: x0 to x0+40 (500 ms), to x0-25 (450 ms), to x0+13 (350 ms), to x0-7
		// (220 ms), and back to x0 (150 ms), 1670 ms in total.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(fragment.scanSuccessLayout, "x", new float[]{fragment.scanSuccessLayout.getX(), fragment.scanSuccessLayout.getX() + 40.0F});
		animator.setDuration(500L);
		animator.setInterpolator(new DecelerateInterpolator());
		final ObjectAnimator animator2 = ObjectAnimator.ofFloat(fragment.scanSuccessLayout, "x", new float[]{fragment.scanSuccessLayout.getX() + 40.0F, fragment.scanSuccessLayout.getX() - 25.0F});
		animator2.setDuration(450L);
		animator2.setInterpolator(new AccelerateDecelerateInterpolator());
		final ObjectAnimator animator3 = ObjectAnimator.ofFloat(fragment.scanSuccessLayout, "x", new float[]{fragment.scanSuccessLayout.getX() - 25.0F, fragment.scanSuccessLayout.getX() + 13.0F});
		animator3.setDuration(350L);
		animator3.setInterpolator(new AccelerateDecelerateInterpolator());
		final ObjectAnimator animator4 = ObjectAnimator.ofFloat(fragment.scanSuccessLayout, "x", new float[]{fragment.scanSuccessLayout.getX() + 13.0F, fragment.scanSuccessLayout.getX() - 7.0F});
		animator4.setDuration(220L);
		animator4.setInterpolator(new AccelerateDecelerateInterpolator());
		final ObjectAnimator animator5 = ObjectAnimator.ofFloat(fragment.scanSuccessLayout, "x", new float[]{fragment.scanSuccessLayout.getX() - 7.0F, fragment.scanSuccessLayout.getX()});
		animator5.setDuration(150L);
		animator5.setInterpolator(new DecelerateInterpolator());
		final AnimatorSet set = new AnimatorSet();
		// Chaining each animator before the next runs the five steps one after another instead of
		// all at once.
		set.play(animator).before(animator2);
		set.play(animator2).before(animator3);
		set.play(animator3).before(animator4);
		set.play(animator4).before(animator5);
		set.start();
	}
	@Override
	public final void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			// Hosts that do not implement PayNavigator leave navigator null, and replaceFragment
			// calls it with no null check.
			navigator = (PayNavigator) activity;
		} catch (ClassCastException e) {
			e.printStackTrace();
			navigator = null;
		}
	}
	@Override
	public final View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {
		LetvOrder order = null;
		// The layout is inflated with a null parent, so it is not attached here; the fragment
		// framework adds the returned view.
		this.rootView = layoutInflater.inflate(getResources().getIdentifier("fragment_pay", "layout",getActivity().getPackageName()), null);
		this.noticeText = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_notice", "id", getActivity().getPackageName()));
		this.noticeSubText = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_notice1", "id", getActivity().getPackageName()));
		this.usernameView = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_username","id", getActivity().getPackageName()));
		this.priceView = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_price", "id", getActivity().getPackageName()));
		this.subjectView = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_subject", "id", getActivity().getPackageName()));
		this.qualityView = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_quality", "id", getActivity().getPackageName()));
		this.sumPriceView = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_sumprice", "id", getActivity().getPackageName()));
		this.orderNumberView = (TextView)this.rootView.findViewById(getResources().getIdentifier("pay_tv_order", "id", getActivity().getPackageName()));
		this.startScanView = (TextView)this.rootView.findViewById(getResources().getIdentifier("tv_start_scan", "id",this.getActivity().getPackageName()));
		this.scanSuccessLayout = (RelativeLayout)this.rootView.findViewById(getResources().getIdentifier("rl_scan_sucess", "id",this.getActivity().getPackageName()));
		this.thumbnailView = (AsyncImageView)this.rootView.findViewById(getResources().getIdentifier("pay_iv_order", "id", getActivity().getPackageName()));
		final Bundle arguments = this.getArguments();
		if (arguments != null) {
			// The order travels as a Serializable under the key "LetvOrderImpl"; without it, no
			// request is made and the labels keep their layout text.
			order = (LetvOrder)arguments.getSerializable("LetvOrderImpl");
		}
		if (order != null) {
			if (this.getActivity() != null) {
				((BaseActivity)this.getActivity()).showLoading();
			}
			final IRequest<SignedOrderModel> orderInfoRequest = RequestMaker.getInstance().getOrderInfoRequest(order);
			orderInfoRequest.setOnNetworkCompleteListener(new OrderInfoListener(this, order));
			orderInfoRequest.start();
			this.order = order;
			// The pay description is shown right away with the order's pay name, while the other
			// labels wait for OrderInfoListener.
			final String payDesc = this.getResources().getString(getResources().getIdentifier("letv_pay_sdk_pay_tv_desc", "string",getActivity().getPackageName())).replace("icefrog",order.getPayName());
			this.startScanView.setText(Html.fromHtml(payDesc));
		}
		return this.rootView;
	}

	@Override
	public final void onDestroy()
	{
		this.destroyed = true;
		// The handler's activity reference is dropped here and supplied again on each onResume.
		this.handler.setActivity(null);
		super.onDestroy();
	}

	@Override
	public final void onDestroyView()
	{
		super.onDestroyView();
		// Cancelling the timer stops further PayStateTask runs once the view is gone.
		if (this.pollTimer != null) {
			this.pollTimer.cancel();
			this.pollTimer = null;
		}
		// Removes any pending timeout (0) and state-check (1) messages so they cannot fire after
		// the view is destroyed.
		this.handler.removeMessages(0);
		this.handler.removeMessages(1);
	}

	@Override
	public final void onPause()
	{
		super.onPause();
		this.handler.pause();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		// The activity is handed to the handler again because onDestroy clears it.
		this.handler.setActivity(this.getActivity());
		this.handler.resume();
	}
	@Override
	public final void onPayViewReady(View view) {
		
	}
	final boolean showQrCode(final String qrCodeUrl) {
		// Needs rootView, so this may only be called after onCreateView has run.
		this.qrCodeImage = (ImageView)this.rootView.findViewById(this.getResources().getIdentifier("pay_iv_show2dCode", "id", getActivity().getPackageName()));
		try {
			// Returns false only on a WriterException from the encoder; other exceptions propagate
			// to the caller.
			final Bitmap qrCode = QrCodeEncoder.encode(qrCodeUrl, 500, 2);
			this.qrCodeImage.setImageBitmap(qrCode);
			return true;
		}
		catch (WriterException e) {
			e.printStackTrace();
			return false;
		}
	}
	@Override
	public final void replaceFragment() {
		// Needs non-null arguments; the target comes from "ReplaceToWhichFragment", which is 0
		// when missing.
		this.navigator.replaceFragment(this.getArguments().getInt("ReplaceToWhichFragment", 0), true);
	}
}
