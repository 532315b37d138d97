/*
 * Opens the VIP selection screen once a login check succeeds and PaySdkManager.payLocked is off.
 * Unlike the goods actions, it hands the parameters to VipChooseActivity.start rather than
 * startGoodsPay. Before that, it stores the listener and type code 101 in PaySdkManager, chooses
 * the source and decrypts a non-empty access token in place.
 */
package com.letv.tvos.paysdk;

import android.app.Activity;
import android.text.TextUtils;

import com.letv.tvos.paysdk.application.util.Blowfish;
import com.letv.tvos.paysdk.appmodule.paynew.VipChooseActivity;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;

final class PayVipChooseAction implements LoginCheckCallback {
    private final LetvOnPayListener listener;
    private final String source;
    private final Activity activity;
    private final PayParamsModel params;

    PayVipChooseAction(LetvOnPayListener listener, String source, Activity activity, PayParamsModel params) {
        this.listener = listener;
        this.source = source;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onLoginChecked(boolean isLogin) {
        if (!isLogin || PaySdkManager.payLocked)
            return;
        PaySdkManager.payListener = listener;
        PaySdkManager.payType = 101;
        String src = TextUtils.isEmpty(source) ? PaySdkManager.getDefaultSource(activity) : source;
        if (!TextUtils.isEmpty(params.getAccessToken())) {
            params.setAccessToken(new Blowfish().decrypt(params.getAccessToken()));
        }
        VipChooseActivity.start(activity, params, src);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // The flag is set once the selection screen is launched, not when a purchase finishes.
        PaySdkManager.setPayStarted(true);
    }
}
