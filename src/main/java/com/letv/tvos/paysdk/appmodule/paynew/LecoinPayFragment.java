/*
 * Drives a coin-balance payment screen: onCreateView reads the order, user name, payment model and
 * recommendation model from the fragment arguments, then fills the account, product, price and
 * recommendation views. For pay type 100012 it binds the price straight from the order and
 * requests the user's coin balance. For any other pay type it requests product purchase info
 * first. Clicking the pay row opens a PasswordDialog when the loaded balance model has isSetPass
 * == 1 (its confirmation reaches onPasswordConfirmed and then requestOrderInfo); otherwise it
 * sends the order request at once. The static helpers take the fragment as a parameter and guard
 * on getActivity() before touching resources; onResume reports a page-open statistics event.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.app.Activity;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dataeye.channel.tv.DCEvent;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.activity.BaseFragment;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.storage.payment.PaymentStore;
import com.letv.tvos.paysdk.application.util.DateUtil;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.appmodule.ErrorDialog;
import com.letv.tvos.paysdk.appmodule.PayCallback;
import com.letv.tvos.paysdk.appmodule.pay.PaySucessOrFailureDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel.PaymentRecommendItemModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.ProductPurchaseModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.UserLeCoinModel;
import com.letv.tvos.paysdk.constant.HadesErrorEnum;
import com.letv.tvos.statistics.LetvEventAgent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 乐币支付
 */
public final class LecoinPayFragment extends BaseFragment implements
		View.OnFocusChangeListener, PayCallback, LecoinPayListener {

	/**
	 * Set by bindProductInfo; each text has its label part coloured and the value part left in the
	 * default colour.
	 */
	private TextView productNameView, productPriceView;// 商品名字和商品价格

	private TextView accountView;// 乐视账号

	/**
	 * Package-private and written by the static showBalance, which reaches it through the fragment
	 * parameter.
	 */
	TextView           balanceView;                    // 余额

	RelativeLayout     payLayout;                      // 支付布局

	private Button     payButton;                      // 支付按钮

	private ImageView  recommendImage;                 // 推荐图

	RelativeLayout     rechargeLayout;                 // 充值布局

	private Button     rechargeButton;                 // 充值按钮

	/**
	 * Read from the "key_letv_order" argument and must be non-null, because onCreateView calls
	 * getPayType() on it. onPasswordConfirmed stores the password on this same object before the
	 * order request.
	 */
	LetvOrder          order;

	PaymentModel       paymentModel;

	ErrorDialog		   errorDialog;

	/**
	 * Either "unknown" or unit price times quantity, floored to two decimals by bindProductInfo.
	 * It is the amount handed to PasswordDialog, and its length sizes the uncoloured tail of the
	 * price text.
	 */
	private String     totalPriceText;                 // 实际支付的价格

	// 广播接收者
	private BalanceReceiver balanceReceiver;

	private PaymentRecommendModel recommendModel;

	/**
	 * rightPicUrl of the last "VIRTUAL_CURRENCY" recommendation item, because the scan below does
	 * not stop at the first match.
	 */
	private String recommendPicUrl;                      // 推荐图Url

	Handler handler = new PayHandler(this);  // 支付handler

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Layouts, ids, strings and colours are resolved at runtime by name through getIdentifier
	 * against the host activity's package, not through generated constants. A renamed resource
	 * therefore yields id 0 instead of a build error.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 获取界面和数据
		View view = inflater.inflate(getResources().getIdentifier("fragment_lecoin", "layout", getActivity().getPackageName()), null);
		
		// Assumes getArguments() is non-null, since it is dereferenced without a check.
		this.order = (LetvOrder) getArguments().getSerializable("key_letv_order");
		// The default only covers a missing key; an empty value is replaced with "unknown" further
		// down.
		String userName = getArguments().getString("key_user_name", "unknown user");
		this.paymentModel = (PaymentModel) getArguments().getSerializable("key_payment_model");
		this.recommendModel = (PaymentRecommendModel) getArguments().getSerializable("key_payment_recommend_model");

		this.productNameView = (TextView) view.findViewById(getResources().getIdentifier("tv_lecoin_product_name", "id", getActivity().getPackageName()));
		this.productPriceView = (TextView) view.findViewById(getResources().getIdentifier("tv_lecoin_product_price", "id", getActivity().getPackageName()));

		this.accountView = (TextView) view.findViewById(getResources().getIdentifier("tv_lecoin_account", "id", getActivity().getPackageName()));
		this.balanceView = (TextView) view.findViewById(getResources().getIdentifier("tv_lecoin_balance", "id", getActivity().getPackageName()));

		this.payLayout = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_lecoin_pay", "id", getActivity().getPackageName()));
		this.payLayout.setOnFocusChangeListener(this);
		this.payLayout.setOnClickListener(this);

		this.payButton = (Button) view.findViewById(getResources().getIdentifier("btn_lecoin_pay", "id", getActivity().getPackageName()));

		this.recommendImage = (ImageView) view.findViewById(getResources().getIdentifier("iv_lecoin_recommend", "id", getActivity().getPackageName()));

		this.rechargeLayout = (RelativeLayout) view.findViewById(getResources().getIdentifier("rl_lecoin_recharge", "id", getActivity().getPackageName()));
		this.rechargeLayout.setOnFocusChangeListener(this);
		this.rechargeLayout.setOnClickListener(this);

		this.rechargeButton = (Button) view.findViewById(getResources().getIdentifier("btn_lecoin_recharge", "id", getActivity().getPackageName()));
		// 设置数据
		if (this.getActivity() != null) {
			// 乐视账号
			String template = getResources().getString(getResources().getIdentifier("letv_paysdk_le_account", "string", getActivity().getPackageName()));
			int colorId = getResources().getIdentifier("text_color_lecoin", "color",getActivity().getPackageName());

			if (TextUtils.isEmpty(userName)) {
				userName = "unknown";
			}
			// The coloured span runs from 0 to the result length minus the name length, which
			// assumes the name is the template's last part. Example: template "Account: %s" with
			// "bob" gives 12 chars, so chars 0–9 ("Account: ") are coloured.
			String result = String.format(template, userName);
			SpannableString spannableString = new SpannableString(result);
			spannableString.setSpan(
					new ForegroundColorSpan(this.getResources().getColor(colorId)),
					0,
					result.length() - userName.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

			this.accountView.setText(spannableString);
		}
		
		// 推荐图
		if (this.recommendModel != null) {
			List<PaymentRecommendItemModel> items = this.recommendModel.items;
			// No break: a later VIRTUAL_CURRENCY item overwrites an earlier one's URL.
			if (items != null && !items.isEmpty()) {
				for (PaymentRecommendItemModel item : items) {
					if ("VIRTUAL_CURRENCY".equals(item.payType)) {
						this.recommendPicUrl = item.rightPicUrl;
					}
				}
			}
		}
		// recommendPicUrl stays null when no VIRTUAL_CURRENCY recommendation exists.
		if (getActivity() != null) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.recommendPicUrl, this.recommendImage);
		}
		
		// 乐币余额
		if (this.order.getPayType() == 100012) {
			// 不向服务器查询支付详情，直接用订单信息
			this.bindProductInfo(null, this.order);
			// The host activity must be a BaseActivity, or this cast throws ClassCastException.
			// The loading dialog is shown before the request starts.
			if (getActivity() != null) {
				((BaseActivity) getActivity()).showLoadingDialog();
			}
			// 查用户乐币
			this.loadUserCoin(this.order.getUsername());

		} else {
			// 查乐聘支付信息
			 LetvOrder letvOrder = this.order;
			 
			  if (getActivity() != null) {
			  ((BaseActivity) getActivity()).showLoadingDialog();
			  }
			 
			  IRequest<ProductPurchaseModel> letvProductRequest = RequestMaker.getInstance().getProductBuyRequest(letvOrder);
			  // The third argument is passed as false here; its meaning lives in
			  // ProductRequestCallback.
			  ProductRequestCallback callback = new ProductRequestCallback(this, letvOrder, false);
			  HttpRequestManager.getInstance().start(letvProductRequest, callback);
			  DeviceUtil.isNetDeviceAvailable(getActivity());
		}

		// The receiver is registered only while an activity is attached. Otherwise the field stays
		// null, and onDestroyView skips unregistering.
		BalanceReceiver receiver = null;
		if (this.getActivity() != null) {
			receiver = new BalanceReceiver(this);
			// The receiver listens for this broadcast action for as long as the view exists.
			IntentFilter filter = new IntentFilter("action.letv.pay.sdk.buy.lecoin.success");
			this.getActivity().registerReceiver(receiver, filter);
		}
		this.balanceReceiver = receiver;
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Unregisters only what onCreateView registered, so each created view pairs one register
		// with one unregister.
		if (this.getActivity() != null && this.balanceReceiver != null) {
			this.getActivity().unregisterReceiver(this.balanceReceiver);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// getResources() needs an attached fragment, so focus events arriving after detach are
		// ignored.
		if (!this.isAdded() || this.getActivity() == null) {
			return;
		}

		// The rows take focus, not the buttons, so focus on a row swaps the background drawable of
		// the button inside it.
		if (view.getId() == getResources().getIdentifier("rl_lecoin_pay", "id", getActivity().getPackageName())) {
			if (hasFocus) {
				this.payButton.setBackgroundResource(getResources().getIdentifier("background_button_focus", "drawable", getActivity().getPackageName()));
			} else {
				this.payButton.setBackgroundResource(getResources().getIdentifier("background_button_default", "drawable", getActivity().getPackageName()));
			}

		} else if (view.getId() == getResources().getIdentifier("rl_lecoin_recharge", "id", getActivity().getPackageName())) {
			if (hasFocus) {
				this.rechargeButton.setBackgroundResource(getResources().getIdentifier("background_button_focus", "drawable", getActivity().getPackageName()));
			} else {
				this.rechargeButton.setBackgroundResource(getResources().getIdentifier("background_button_default", "drawable", getActivity().getPackageName()));
			}
		}
	}
	
	/**
	 * bind产品信息
	 */
	final void bindProductInfo(ProductPurchaseModel model, LetvOrder order) {
		// Called with a null model on the 100012 path and otherwise presumably with the fetched
		// purchase model. The model's name and price win over the order's; with neither, both
		// texts show "unknown".
		if (this.getActivity() == null) {
			return;
		}

		int colorId = this.getResources().getIdentifier("text_color_lecoin", "color", getActivity().getPackageName());

		// 商品名字
		String pName = "unknown";
		String nameTemplate = this.getResources().getString(getResources().getIdentifier("letv_paysdk_product_name", "string",getActivity().getPackageName()));
		
		// 实际支付价格
		this.totalPriceText = "unknown";
		// totalPriceText is reset on every call, so a missing price never leaves an amount from an
		// earlier bind.
		String priceTemplate = this.getResources().getString(getResources().getIdentifier("letv_paysdk_product_price", "string",getActivity().getPackageName()));

		String nameResult = "";
		String priceResult = "";
		if (model != null) {
			if (!TextUtils.isEmpty(model.name)) {
				pName = model.name;
			}
			nameResult = String.format(nameTemplate, pName);

			if (!TextUtils.isEmpty(model.price)) {
				// Quantity 0 counts as 1 and rounding is ROUND_FLOOR. Example: "0.99" × 3 gives
				// "2.97", while "1.005" × 1 gives "1.00". A non-numeric price string makes new
				// BigDecimal throw NumberFormatException.
				this.totalPriceText = new BigDecimal(model.price)
										.multiply(new BigDecimal(order != null && order.getQuality() != 0 ? order.getQuality() : 1))
										.setScale(2, BigDecimal.ROUND_FLOOR)
										.toString();
			}
			priceResult = String.format(priceTemplate, this.totalPriceText);

		} else if (order != null) {
			if (!TextUtils.isEmpty(order.getMarketName())) {
				pName = order.getMarketName();
			}
			nameResult = String.format(nameTemplate, pName);

			if (!TextUtils.isEmpty(order.getPrice())) {
				this.totalPriceText = new BigDecimal(order.getPrice())
										.multiply(new BigDecimal(order.getQuality() != 0 ? order.getQuality() : 1))
										.setScale(2, BigDecimal.ROUND_FLOOR)
										.toString();
			}
			priceResult = String.format(priceTemplate, this.totalPriceText);

		} else {
			nameResult = String.format(nameTemplate, pName);
			priceResult = String.format(priceTemplate, this.totalPriceText);
		}

		// The same trailing-value assumption as the account text: only the prefix before pName,
		// and then before totalPriceText, is coloured.
		SpannableString spannableString = new SpannableString(nameResult);
		spannableString.setSpan(
				new ForegroundColorSpan(this.getResources().getColor(colorId)), 
				0, 
				nameResult.length() - pName.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		this.productNameView.setText(spannableString);

		spannableString = new SpannableString(priceResult);
		spannableString.setSpan(
				new ForegroundColorSpan(this.getResources().getColor(colorId)),
				0,
				priceResult.length() - this.totalPriceText.length(), 
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		this.productPriceView.setText(spannableString);
	}

	/**
	 * 加载用户余额
	 */
	final void loadUserCoin(String userName) {
		// The balance request is asynchronous; UserCoinRequestCallback receives the result.
		IRequest<UserLeCoinModel> userCoinRequest = RequestMaker.getInstance().getUserConinRequest(userName);
		UserCoinRequestCallback callback = new UserCoinRequestCallback(this);
		HttpRequestManager.getInstance().start(userCoinRequest, callback);
		DeviceUtil.isNetDeviceAvailable(getActivity());
	}
	
	  // 密码输入对话框
    private PasswordDialog passwordDialog;  
    
    @Override  
    public  final void  onViewClick(View v) {  
    	// The network check comes first, so an offline click only shows a toast and sends nothing.
    	if (this.getActivity() == null) {
    		return;
    	}
    	
    	if (!DeviceUtil.isNetDeviceAvailable(getActivity())) {
			String message = getActivity().getResources().getString(getActivity().getResources().getIdentifier("letv_paysdk_network_error", "string", getActivity().getPackageName()));
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			return;
		}

        if (v.getId() == getResources().getIdentifier("rl_lecoin_pay", "id", getActivity().getPackageName())) {
            // A password prompt is shown only when the balance model has loaded and isSetPass is
            // exactly 1; while it is still null the order goes out without a password.
            if (this.userCoinModel != null && this.userCoinModel.entity != null && this.userCoinModel.entity.isSetPass == 1) {
                if (this.getActivity() != null) {
                    // The dialog shows totalPriceText, so bindProductInfo must have run first. Its
                    // listener is this fragment, which receives onPasswordConfirmed or
                    // onPasswordDialogCancel.
                    this.passwordDialog = PasswordDialog.create(this.getActivity(), this.totalPriceText);
                    this.passwordDialog.setListener(this);
                    // A failure to show the dialog is only printed, and no request is made.
                    try {
                        this.passwordDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else {
                // 未设置支付密码，直接发送请求
                LetvOrder letvOrder = order;
                
                 // This is the same request that requestOrderInfo builds, but the order carries no
                 // password here.
                 if (letvOrder != null) {
                	 if (getActivity() != null) {
                		 ((BaseActivity) getActivity()).showLoadingDialog();
                	 }

                	 IRequest<SignedOrderModel> lecoinRequest = RequestMaker.getInstance().getOrderInfoRequest(letvOrder);
                	 OrderRequestCallback callback = new OrderRequestCallback(this, letvOrder);
                	 HttpRequestManager.getInstance().start(lecoinRequest,callback);
                	 DeviceUtil.isNetDeviceAvailable(this.getActivity());
                 }
            }

            // Both statistics events fire on every pay click, including when only the password
            // dialog opened. The event name is the class simple name after the prefix, e.g.
            // "event_id_pay_LecoinPayFragment".
            LetvEventAgent.onEvent(this.getActivity(),"event_id_pay_" + this.getClass().getSimpleName());
            DCEvent.onEvent("event_id_pay_" + this.getClass().getSimpleName()); //DCEvent统计--支付

        } else if (v.getId() == getResources().getIdentifier("rl_lecoin_recharge", "id", getActivity().getPackageName())) {
            // Calls PaySdkManager.reset() when its needsReset flag is set, then starts recharge.
            if (PaySdkManager.needsReset) {
                PaySdkManager.reset();
            }
            PaySdkManager.startRecharge(this.getActivity());
            
            LetvEventAgent.onEvent(this.getActivity(), "event_id_coin_recharge_" + this.getClass().getSimpleName());
            DCEvent.onEvent("event_id_coin_recharge_" + this.getClass().getSimpleName()); //DCEvent统计--乐币充值
        }
    }
    
    /**
     * UserLeCoinModel数据
     */
    UserLeCoinModel userCoinModel;

    /**
     * 乐币支付发单
     */
    @Override
    public final void onPasswordConfirmed(String password) {
    	// The network check runs before the dismiss, so when offline the dialog stays open for
    	// another try. getActivity() is used here without a null check.
    	if (!DeviceUtil.isNetDeviceAvailable(getActivity())) {
			String message = getActivity().getResources().getString(getActivity().getResources().getIdentifier("letv_paysdk_network_error", "string", getActivity().getPackageName()));
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			return;
		}

    	if (this.passwordDialog != null) {
    		this.passwordDialog.dismiss();
    	}
    	
    	// The password is written onto the shared order object, so any later request built from
    	// this order carries it as well.
    	this.order.setPassword(password);
    	this.requestOrderInfo(this.order);
    }

    // 取消乐币支付
    @Override
    public  final  void onPasswordDialogCancel(){
    }
    
    /**
     * 加载来自服务器的乐聘请求,创单
     */
    private void requestOrderInfo(LetvOrder letvOrder) {
    	  // A null order is ignored and no loading dialog is shown.
    	  if (null == letvOrder) {
    		  return;
    	  }
    	 
    	  if (getActivity() != null) {
    		  ((BaseActivity) getActivity()).showLoadingDialog();
    	  }
    	 
    	  IRequest<SignedOrderModel> letvPayRequest = RequestMaker.getInstance().getOrderInfoRequest(letvOrder);
    	  OrderRequestCallback callback = new OrderRequestCallback(this, letvOrder);
    	  HttpRequestManager.getInstance().start(letvPayRequest, callback);
    	  DeviceUtil.isNetDeviceAvailable(getActivity());
    }

    /**
     * 显示乐币余额
     */
    static void showBalance(LecoinPayFragment fragment, float balance) {
    	// A detached fragment has no resources to format with, so nothing is shown.
    	if (fragment.getActivity() == null) {
    		return;
    	}

    	String template = fragment.getResources().getString(fragment.getResources().getIdentifier("letv_paysdk_balance", "string", fragment.getActivity().getPackageName()));
    	int colorId = fragment.getResources().getIdentifier("text_color_lecoin", "color", fragment.getActivity().getPackageName());
    	// The uncoloured tail's length comes from String.valueOf(balance), e.g. 12.5 gives 4
    	// chars. This matches the formatted text only when the template prints the float the same
    	// way.
    	String result = String.format(template, Float.valueOf(balance));
    	SpannableString spannableString = new SpannableString(result);
    	spannableString.setSpan(
    			new ForegroundColorSpan(fragment.getResources().getColor(colorId)),
    			0,
    			result.length() - String.valueOf(balance).length(),
    			Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    	fragment.balanceView.setText(spannableString);
    }

    /**
     * 清除错误对话框引用
     */
    static void clearErrorDialog(LecoinPayFragment fragment, ErrorDialog dialog) {
    	// Only drops the reference; the dialog object itself is not touched.
    	fragment.errorDialog = null;
    }

    /**
     * 显示支付结果对话框
     */
    static void showPayResultDialog(LecoinPayFragment fragment, PaySucessOrFailureDialog.PayType payType) {
    	if (fragment.getActivity() == null) {
    		return;
    	}

    	// The dialog is made non-cancelable before it is shown; a failure while showing it is
    	// caught and printed.
    	PaySucessOrFailureDialog dialog = new PaySucessOrFailureDialog();
    	dialog.setCancelable(false);
    	try {
    		dialog.showDialog(fragment.getActivity().getSupportFragmentManager(), "", payType);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    /**
     * 保存本次支付方式
     */
    static void savePaymentRecord(LecoinPayFragment fragment, LetvOrder letvOrder, PaymentModel payment) {
    	// PaymentStore is initialised with the activity before each save, and the record is keyed
    	// by the order's user name.
    	if (letvOrder != null && fragment.getActivity() != null) {
    		PaymentStore.init(fragment.getActivity());
    		PaymentStore.saveLastPayment(letvOrder.getUsername(), payment);
    	}
    }

    /**
     * 根据错误码提示错误信息
     */
    static void showErrorToast(LecoinPayFragment fragment, String errorCode, String errorMessage) {
    	// Lookup order: the enum's message for the code when it is non-empty, otherwise the server
    	// message. A code that is null or not an enum constant falls to the catch, which shows the
    	// server message with the code in parentheses when both are present, and "Unknown"
    	// otherwise.
    	try {
    		// Enum.valueOf throws IllegalArgumentException for codes that are not enum names and
    		// NullPointerException for no code; both are handled in the catch block.
    		if (!TextUtils.isEmpty(HadesErrorEnum.valueOf(errorCode).getErrorMessage())) {
    			String message = "Error\uff1a" + HadesErrorEnum.valueOf(errorCode).getErrorMessage() + "(" + errorCode + ")";
    			Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    		} else {
    			String message = "Error\uff1a" + errorMessage + "(" + errorCode + ")";
    			Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    		}
    	} catch (IllegalArgumentException | NullPointerException e) {
    		// 错误码不在枚举中
    		if (!TextUtils.isEmpty(errorCode) && !TextUtils.isEmpty(errorMessage)) {
    			String message = "Error\uff1a" + errorMessage + "(" + errorCode + ")";
    			Toast.makeText(fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
    		} else {
    			Toast.makeText(fragment.getActivity(), "Error\uff1aUnknown", Toast.LENGTH_SHORT).show();
    		}
    	}
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Called on every resume, for example on returning from the recharge screen started in
    	// onViewClick.
    	PaySdkManager.endRecharge();
    	
    	// 获取数据
    	LetvOrder order = (LetvOrder) this.getArguments().getSerializable("key_letv_order");

    	// 统计
    	if (this.getActivity() == null) {
    		return;
    	}
    	
    	// Each key gets a placeholder such as "LetvAccountIsNull" or "UnknownPayName" when the
    	// value is missing; app_name and app_package_name are left out if the lookup fails.
    	Map<String, String> params = new HashMap<String, String>();
    	
    	// 乐视账号
		params.put("account", order == null || TextUtils.isEmpty(order.getUsername()) ? "LetvAccountIsNull" : order.getUsername());
		
		// WiFi mac地址
		params.put("wifi_mac", DeviceUtil.getMacAddress(this.getActivity()));
		
		// 有线mac地址
		params.put("wire_mac", DeviceUtil.getEth0MacAddress(this.getActivity()));
		
		// 打开时间
		params.put("open_time", DateUtil.getStringDateFromMilliseconds(System.currentTimeMillis()));
		
		// app的key
		params.put("app_key", PaySdkManager.getAppKey());
		
		// 获取调用应用的信息
		PackageManager pm = this.getActivity().getPackageManager();
		if (pm != null) {
			try {
				// Looks up the host activity's own package, so the reported name and package are
				// those of the app that embeds this screen.
				ApplicationInfo appInfo = pm.getApplicationInfo(getActivity().getPackageName(), 0);
				if (appInfo != null) {
					// app名字
					String appLabel = pm.getApplicationLabel(appInfo).toString();
					params.put("app_name", appLabel);
					
					// app包名
					params.put("app_package_name", appInfo.packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		// 支付方式点名字
		if (paymentModel == null) {
			params.put("pay_name", "UnknownPayName");
		} else {
			params.put("pay_name", TextUtils.isEmpty(paymentModel.name) ? "UnknownPayName" : paymentModel.name);
		}
		// The same parameter map goes to both statistics agents under the class simple name.
		LetvEventAgent.onEvent(getActivity(), this.getClass().getSimpleName(), params);
		DCEvent.onEvent(this.getClass().getSimpleName(), params); //DCEvent统计--乐币支付页面
    }
}
