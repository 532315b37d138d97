/*
 * Starts a Lecoin payment once a login check succeeds and PaySdkManager.payLocked is off. It
 * stores the listener and type code 102 in PaySdkManager's static fields and uses the given source
 * or else the activity's default. It decrypts a non-empty access token in place, then calls
 * startGoodsPay with "goods_lecoin" and marks the payment started.
 */
package com.letv.tvos.paysdk;

import android.app.Activity;
import android.text.TextUtils;

import com.letv.tvos.paysdk.application.util.Blowfish;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;

final class PayLecoinAction implements LoginCheckCallback {
    private final LetvOnPayListener listener;
    private final String source;
    private final Activity activity;
    private final PayParamsModel params;

    PayLecoinAction(LetvOnPayListener listener, String source, Activity activity, PayParamsModel params) {
        this.listener = listener;
        this.source = source;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onLoginChecked(boolean isLogin) {
        // A failed login or a locked manager returns before any shared state changes.
        if (!isLogin || PaySdkManager.payLocked)
            return;
        PaySdkManager.payListener = listener;
        PaySdkManager.payType = 102;
        String src = TextUtils.isEmpty(source) ? PaySdkManager.getDefaultSource(activity) : source;
        if (!TextUtils.isEmpty(params.getAccessToken())) {
            params.setAccessToken(new Blowfish().decrypt(params.getAccessToken()));
        }
        PaySdkManager.startGoodsPay(activity, src, params, "goods_lecoin");
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        PaySdkManager.setPayStarted(true);
    }
}
