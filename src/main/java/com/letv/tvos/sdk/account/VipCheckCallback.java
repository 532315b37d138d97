/*
 * Passes the VIP check result to the caller's listener. Errors keep their code and message. A
 * state is delivered only when both the response and its entity are non-null; otherwise code 19
 * "unknow" is reported. Unlike the rank callbacks, a null entity counts as a failure here.
 */
package com.letv.tvos.sdk.account;

import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.letv.tvos.sdk.account.model.VipState;

import java.lang.reflect.Type;

class VipCheckCallback extends RequestHttpCallback<IResponse<VipState>> {
    final LetvAccountImple accountImple;
    private final CallBackListener callBack;

    VipCheckCallback(LetvAccountImple accountImple, Type type, CallBackListener callBackListener) {
        super(type);
        this.accountImple = accountImple;
        callBack = callBackListener;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (callBack != null) {
            callBack.onFailed(errorCode, message);
        }
    }

    @Override
    public void responseSuccess(IResponse<VipState> response) {
        // Checking the entity in the same condition sends a reply with no entity to the failure
        // branch rather than to onSuccess.
        if (response != null && response.getEntity() != null) {
            VipState state = response.getEntity();
            if (state != null) {
                if (callBack != null) {
                    callBack.onSuccess(state);
                }
            }
        } else {
            if (callBack != null) {
                callBack.onFailed(19, "unknow");
            }
        }
    }
}
