/*
 * Gives callers one process-wide account SDK object that implements LetvAccountInterface by
 * forwarding each call to a single LetvAccountImple. Callers reach it through getInstance(). They
 * call init() first, because getContext(), which NetController uses to send every request, returns
 * whatever the delegate holds.
 */
package com.letv.tvos.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.letv.tvos.sdk.account.constant.RankDataType;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.letv.tvos.sdk.account.model.RankingList;
import com.letv.tvos.sdk.account.model.VipState;

public class LetvAccountSdk implements LetvAccountInterface {

    /**
     * Created once in the private constructor and never replaced. Every method forwards its
     * arguments to it unchanged and returns the delegate's result where there is one, so all
     * account behaviour comes from this one instance.
     */
    private final LetvAccountImple mLetvGCClient;
    private static LetvAccountSdk mAccoutSdk;

    private LetvAccountSdk() {

        mLetvGCClient = new LetvAccountImple();
    }

    /**
     * Lazily creates the instance on first use. The method is synchronized so that two threads
     * calling it at the same moment cannot each build a separate instance with its own delegate.
     */
    public static synchronized LetvAccountSdk getInstance() {
        if (mAccoutSdk == null) {
            mAccoutSdk = new LetvAccountSdk();
        }
        return mAccoutSdk;
    }

    /**
     * This method is not on the interface. NetController reads it before every request and in
     * getRequestHeader; while it returns null, a request fails at once with the "not initialized"
     * callback and the headers stay empty.
     */
    public Context getContext() {
        return mLetvGCClient.getContext();
    }

    @Override
    public void init(Application application, String appKey) {
        mLetvGCClient.init(application, appKey);
    }

    @Override
    public boolean isLogin() {
        return mLetvGCClient.isLogin();
    }

    @Override
    public void isVip(String ssouid, String token, CallBackListener<VipState> mCallBackListener) {
        mLetvGCClient.isVip(ssouid, token, mCallBackListener);
    }

    /**
     * Fregment中可以传当前getActivity() <br>
     * 
     * */
    @Override
    public boolean login(Activity activity, LoginCallBackListener loginCallBackListener) {
        return mLetvGCClient.login(activity, loginCallBackListener);
    }

    @Override
    public void logout() {
        mLetvGCClient.logout();
    }

    @Override
    public AccountInfo getAccountInfo() {
        return mLetvGCClient.getAccountInfo();
    }

    @Override
    public void getRankList(String rankId, RankDataType type, CallBackListener<RankingList> callBackListener) {
        mLetvGCClient.getRankList(rankId, type, callBackListener);
    }

    @Override
    public void upLoadRankScore(String rankId, RankDataType dataType, String rankKey,
            CallBackListener<RankingList> callBackListener) {
        mLetvGCClient.upLoadRankScore(rankId, dataType, rankKey, callBackListener);
    }

    @Override
    public void setIsDebug(boolean isDebug) {
        mLetvGCClient.setIsDebug(isDebug);

    }

    @Override
    public void setLoginCallBackListener(LoginCallBackListener loginCallBackListener) {
        mLetvGCClient.setLoginCallBackListener(loginCallBackListener);

    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mLetvGCClient.onActivityResult(requestCode, resultCode, data);
		
	}

}
