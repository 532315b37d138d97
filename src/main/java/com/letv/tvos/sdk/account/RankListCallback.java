/*
 * Passes the rank list reply to the caller's CallBackListener. A transport failure passes its code
 * and message through, and a null response becomes failure 19 "unknow". Otherwise the entity is
 * delivered, even if it is null. With a null listener every result is dropped.
 */
package com.letv.tvos.sdk.account;

import com.letv.net.IResponse;
import com.letv.net.RequestHttpCallback;
import com.letv.net.tools.LetvLog;
import com.letv.tvos.sdk.account.model.RankingList;

import java.lang.reflect.Type;

class RankListCallback extends RequestHttpCallback<IResponse<RankingList>> {
    private final CallBackListener callBack;
    final LetvAccountImple accountImple;

    RankListCallback(LetvAccountImple accountImple, Type responseType, CallBackListener callBackListener) {
        super(responseType);
        this.accountImple = accountImple;
        callBack = callBackListener;
    }

    @Override
    public void onFailure(int errorCode, String message) {
        // Only the code is logged; the message still goes to the listener.
        LetvLog.d("errorNo：" + errorCode);
        if (callBack != null) {
            callBack.onFailed(errorCode, message);
        }
    }

    @Override
    public void responseSuccess(IResponse<RankingList> response) {
        if (response != null) {
            if (callBack != null) {
                callBack.onSuccess(response.getEntity());
            }
        } else {
            if (callBack != null) {
                callBack.onFailed(19, "unknow");
            }
        }
    }
}
