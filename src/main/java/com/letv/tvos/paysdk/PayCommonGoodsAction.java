/*
 * Starts a common-goods payment once a login check reports back. It proceeds only when the user is
 * logged in and PaySdkManager.payLocked is off. It stores the listener and type code 100 in
 * PaySdkManager's shared static fields and copies the manager's callback into the parameters. It
 * then picks a source, decrypts the access token, calls startGoodsPay with "goods_common" and
 * marks the payment started.
 */
package com.letv.tvos.paysdk;

import android.app.Activity;
import android.text.TextUtils;

import com.letv.tvos.paysdk.application.util.Blowfish;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;

final class PayCommonGoodsAction implements LoginCheckCallback {
    private final PayParamsModel params;
    private final LetvOnPayListener listener;
    private final String source;
    private final Activity activity;

    PayCommonGoodsAction(PayParamsModel params, LetvOnPayListener listener, String source, Activity activity) {
        this.params = params;
        this.listener = listener;
        this.source = source;
        this.activity = activity;
    }

    @Override
    public final void onLoginChecked(boolean isLogin) {
        if (!isLogin || PaySdkManager.payLocked)
            return;
        // The "3rdUser" master is swapped for the manager's current master before the parameters
        // are sent on.
        if ("3rdUser".equals(params.getMaster())) {
            params.setMaster(PaySdkManager.currentMaster);
        }
        PaySdkManager.payListener = listener;
        PaySdkManager.payType = 100;
        // Flags an absent callback; the callback is still copied below, empty or not.
        if (TextUtils.isEmpty(PaySdkManager.callback)) {
            params.setCallbackIsNull(true);
        }
        params.setCallback(PaySdkManager.callback);
        String src = TextUtils.isEmpty(source) ? PaySdkManager.getDefaultSource(activity) : source;
        // The token is replaced in place inside the shared parameters. An empty token is left
        // untouched.
        if (!TextUtils.isEmpty(params.getAccessToken())) {
            params.setAccessToken(new Blowfish().decrypt(params.getAccessToken()));
        }
        PaySdkManager.startGoodsPay(activity, src, params, "goods_common");
        // Requests fade animations for the pending activity transition.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        PaySdkManager.setPayStarted(true);
    }
}
