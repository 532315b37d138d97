package com.letv.tvos.sdk.account;

import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.letv.tvos.sdk.account.model.RankingList;

import java.lang.reflect.Type;

/**
 * Passes the score upload reply to the caller's listener. Errors keep their code and message, a
 * null response is reported as code 19 "unknow", and any entity, null or not, goes to onSuccess.
 */
class RankUploadCallback extends RequestHttpCallback<IResponse<RankingList>> {
    private final CallBackListener callBack;
    final LetvAccountImple accountImple;

    RankUploadCallback(LetvAccountImple accountImple, Type responseType, CallBackListener callBack) {
        super(responseType);
        this.accountImple = accountImple;
        this.callBack = callBack;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        if (callBack != null) {
            callBack.onFailed(errorCode, message);
        }
    }

    @Override
    public void responseSuccess(IResponse<RankingList> response) {
        // With no listener the reply is ignored entirely.
        if (callBack != null) {
            if (response != null) {
                callBack.onSuccess(response.getEntity());
            } else {
                callBack.onFailed(19, "unknow");
            }
        }
    }
}
