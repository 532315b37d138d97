/*
 * Shows the payment methods for an order in a vertical pager and forwards the chosen method to the
 * next payment screen. The host activity is cast to PaymentListView in onAttach, and it caches
 * both the fetched payment list and a recommend model. onCreateView either reuses that cached list
 * or requests page 1 from the network; PaymentListener then calls back into showPayments.
 * Selecting a method copies its name and codes onto the order and puts the order and model into
 * the fragment's arguments. It then starts either the virtual-currency screen or the QR-code
 * screen, and each resume reports an analytics event.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dataeye.channel.tv.DCEvent;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.application.activity.BaseFragment;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.application.util.DateUtil;
import com.letv.tvos.paysdk.application.util.DeviceUtil;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.ErrorDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.adapter.PaymentAdapter;
import com.letv.tvos.paysdk.appmodule.paynew.adapter.PaymentAdapterListener;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.PaymentRecommendModel;
import com.letv.tvos.paysdk.widget.LetvVerticalViewPager;
import com.letv.tvos.statistics.LetvEventAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PaymentFragment extends BaseFragment implements PaymentAdapterListener {
    /**
     * Built on the first showPayments call and kept afterwards, so later results only replace its
     * data.
     */
    private PaymentAdapter adapter;
    private LetvVerticalViewPager viewPager;
    private PaymentRecommendModel recommendModel;
    LetvOrder order;
    /**
     * Stays null when the activity is not a PaymentListView; onCreateView then always fetches.
     */
    PaymentListView paymentHost;
    /**
     * Assigned by PaymentListener when the payment request fails.
     */
    ErrorDialog reloadDialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are resolved by name at runtime against the host package's
        // resources, not through compiled R constants.
        View root = inflater.inflate(getResources().getIdentifier("fragment_payment", "layout", getActivity().getPackageName()), null);
        this.viewPager = (LetvVerticalViewPager) root.findViewById(getResources().getIdentifier("lvvp_payment", "id", getActivity().getPackageName()));
        // The arguments must carry the order under this key, because the fetch below reads its
        // sku.
        this.order = (LetvOrder) getArguments().getSerializable("key_letv_order");
        this.recommendModel = this.paymentHost == null ? null : this.paymentHost.getRecommendModel();
        List<PaymentModel> payments = null;
        if (this.paymentHost != null) {
            payments = this.paymentHost.getPaymentModels();
        }
        // No host, no cached list or an empty cached list all lead to a fetch of page 1 for this
        // sku; otherwise the cached list is shown with no network call.
        if (payments == null || payments.isEmpty()) {
            fetchPayments(this.order.getSku(), "StoreSDK", 1);
        } else {
            showPayments(payments);
        }
        return root;
    }

    final void fetchPayments(String sku, String appId, int pageNum) {
        if (getActivity() == null) {
            Logger.e("PaymentFragmet", "getPayment：getActviity为null");
        }
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).showLoading();
        }
        PaymentListener paymentListener = new PaymentListener(this);
        // Runs asynchronously; PaymentListener receives the list, shows it here and caches it on
        // the host.
        HttpRequestManager.getInstance().start(RequestMaker.getInstance().getPaymentRequest(sku, appId, pageNum), paymentListener);
        DeviceUtil.isNetDeviceAvailable(getActivity());
    }

    final void showPayments(List<PaymentModel> payModels) {
        // The pager keeps one adapter instance: later calls replace its data and notify it instead
        // of attaching a new adapter.
        if (this.adapter == null) {
            this.adapter = new PaymentAdapter(getActivity(), payModels, this);
            this.adapter.setRecommendModel(this.recommendModel);
            this.viewPager.setAdapter(this.adapter);
            return;
        }
        this.adapter.setPayments(payModels);
        // The recommend model captured in onCreateView is applied again so the adapter still holds
        // it after its data is replaced.
        this.adapter.setRecommendModel(this.recommendModel);
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onViewClick(View view) {
    }

    @Override
    public final void onPaymentSelected(PaymentModel payModel) {
        if (payModel != null) {
            this.order.setPayName(payModel.name);
            this.order.setPaymentTypeCode(payModel.typeCode);
            this.order.setPaymentChannelCode(payModel.channelCode);
            // Reuses this fragment's own arguments bundle to hand the updated order and the chosen
            // model to the next activity.
            Bundle args = getArguments();
            args.putSerializable("key_letv_order", this.order);
            args.putSerializable("key_payment_model", payModel);
            // Only the channel code VIRTUAL_CURRENCY goes to PayLeCoinActivity, which also gets
            // the host's current recommend model; every other channel goes to PayQrCodeActivity.
            if ("VIRTUAL_CURRENCY".equals(payModel.channelCode)) {
                args.putSerializable("key_payment_recommend_model", this.paymentHost.getRecommendModel());
                PayLeCoinActivity.start(getActivity(), args);
            } else {
                PayQrCodeActivity.start(getActivity(), args);
            }
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is only printed, which leaves paymentHost null.
            this.paymentHost = (PaymentListView) activity;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getActivity() != null) {
            Map<String, String> map = new HashMap<>();
            // Falls back to the literal LetvAccountIsNull when there is no order or the username
            // is empty.
            map.put("account", (order != null && !TextUtils.isEmpty(order.getUsername())) ? order.getUsername() : "LetvAccountIsNull");
            map.put("wifi_mac", DeviceUtil.getMacAddress(getActivity()));
            map.put("wire_mac", DeviceUtil.getEth0MacAddress(getActivity()));
            map.put("open_time", DateUtil.getStringDateFromMilliseconds(System.currentTimeMillis()));
            map.put("app_key", PaySdkManager.getAppKey());
            PackageManager packageManager = getActivity().getPackageManager();
            // The app name and package keys are added only when the lookup succeeds;
            // NameNotFoundException just leaves them out.
            if (packageManager != null) {
                try {
                    ApplicationInfo app = packageManager.getApplicationInfo(getActivity().getPackageName(), 0);
                    if (app != null) {
                        map.put("app_name", (String) packageManager.getApplicationLabel(app));
                        map.put("app_package_name", app.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The same map goes to both event agents, with the event id being this class's simple
            // name, PaymentFragment.
            LetvEventAgent.onEvent(getActivity(), getClass().getSimpleName(), map);
            DCEvent.onEvent(getClass().getSimpleName(), map);
        }
    }
}
