/*
 * Implements the account interface by forwarding each call to the shared LetvAccountSdk singleton.
 * It also keeps the Application passed to init so subclasses can show toasts. Subclasses use
 * USER_NOT_LOGIN (11) and its message as the common reply when no user is logged in. Login checks
 * can only show a message after init has run.
 */
package com.letv.tvos.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.letv.tvos.sdk.account.CallBackListener;
import com.letv.tvos.sdk.account.LetvAccountInterface;
import com.letv.tvos.sdk.account.LetvAccountSdk;
import com.letv.tvos.sdk.account.LoginCallBackListener;
import com.letv.tvos.sdk.account.constant.RankDataType;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.letv.tvos.sdk.account.model.RankingList;
import com.letv.tvos.sdk.account.model.VipState;

public abstract class LetvSdkBase implements LetvAccountInterface {

    /**
     * sdk上下文信息
     */
    protected Application mAppContext;
    /**
     * 乐视帐号sdk
     */
    protected final LetvAccountSdk mAccountSdk = LetvAccountSdk.getInstance();
    /**
     * 用户未登录
     */
    protected final int USER_NOT_LOGIN = 11;
    /**
     * 用户未登录提示信息
     */
    protected final String USER_NO_LOGIN_MSG = "您尚未登录，请先登录乐视账号！";

	@Override
	public AccountInfo getAccountInfo() {
		return mAccountSdk.getAccountInfo();
	}

	@Override
	public void getRankList(String ssoUid, RankDataType type, CallBackListener<RankingList> callBack) {
		mAccountSdk.getRankList(ssoUid, type, callBack);
	}

	/**
	 * Stores the Application before handing it on, because the subclass login check shows its
	 * toast only when mAppContext is non-null.
	 */
	@Override
	public void init(Application application, String appKey) {
		mAppContext = application;
		mAccountSdk.init(mAppContext, appKey);
	}

	@Override
	public boolean isLogin() {
		return mAccountSdk.isLogin();
	}

	@Override
	public void isVip(String userId, String token, CallBackListener<VipState> callBack) {
		mAccountSdk.isVip(userId, token, callBack);
	}

	/**
	 * Returns the account SDK's result unchanged. The login outcome itself arrives later through
	 * the callback.
	 */
	@Override
	public boolean login(Activity activity, LoginCallBackListener callback) {
		return mAccountSdk.login(activity, callback);
	}

	@Override
	public void logout() {
		mAccountSdk.logout();
	}

	/**
	 * The host activity must pass its results in here, or the account SDK never sees them.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		mAccountSdk.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void setLoginCallBackListener(LoginCallBackListener callback) {
		mAccountSdk.setLoginCallBackListener(callback);
	}

	@Override
	public void upLoadRankScore(String ssoUid, RankDataType type, String data, CallBackListener<RankingList> callBackListener) {
		mAccountSdk.upLoadRankScore(ssoUid, type, data, callBackListener);
	}

}
