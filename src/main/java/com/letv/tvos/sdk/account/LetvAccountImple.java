/*
 * Handles the account side: login through the game center's login screen, storage of the returned
 * account in preferences, logout, and server requests for VIP state and rank lists. login needs
 * init first, meaning an Application and a non-empty app key. It registers a logout broadcast
 * receiver and starts the login screen with request code 56. The host must pass the activity
 * result to onActivityResult, which parses the JSON payload and stores the account. If the game
 * center is missing or too old, an update check and download start instead.
 */
package com.letv.tvos.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.letv.net.IResponse;
import com.letv.net.dowload.DownLoadManager;
import com.letv.net.tools.LetvLog;
import com.letv.tvos.sdk.account.constant.ConstValues;
import com.letv.tvos.sdk.account.constant.RankDataType;
import com.letv.tvos.sdk.account.controller.NetController;
import com.letv.tvos.sdk.account.controller.UrlSet;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.letv.tvos.sdk.account.model.RankingList;
import com.letv.tvos.sdk.account.model.UpdateInfo;
import com.letv.tvos.sdk.account.model.VipState;
import com.letv.tvos.sdk.account.utils.AppUtils;
import com.letv.tvos.sdk.account.utils.ShareProfenceUtils;
import com.letv.tvos.sdk.account.widget.GameCenterDownLoadDialog;

final class LetvAccountImple implements LetvAccountInterface, ConstValues {
    Application mAppContext;
    LoginCallBackListener mLoginCallBack;
    /**
     * Tracks whether mAccountChangeReceiver is registered, so it is registered once and
     * unregistered only while registered. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mIsRegisterLogoutAction;
    /**
     * Created, dismissed and cleared by the game center callbacks. Those callbacks use
     * mDownLoadingGamecenter to allow only one download at a time.
     */
    GameCenterDownLoadDialog mDownLoadDialog;
    boolean mDownLoadingGamecenter = false;

    /**
     * Returns true only if the login screen was actually started. That needs the game center
     * installed at version 3014 or higher, and a launch that does not throw
     * ActivityNotFoundException. On false, the user is told to install the game center and an
     * update query is sent, which may lead to a download.
     */
    private boolean accessGameCenter(Activity activity) {
        boolean isSuccess = false;
        int versionCode = AppUtils.getVersionCode(activity, "com.letv.tvos.gamecenter");
        LetvLog.d("gamecenter-version：" + versionCode);
        // 需安装游戏中心且版本不低于 3014
        if (AppUtils.isInstallApp(mAppContext, "com.letv.tvos.gamecenter")
                && versionCode >= 3014) {
            Intent intent = new Intent("com.letv.gamecenter.login");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            try {
                // 56: 登录请求码
                activity.startActivityForResult(intent, 56);
                isSuccess = true;
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

        if (!isSuccess) {
            Toast.makeText(mAppContext, "请安装乐视游戏中心", Toast.LENGTH_LONG).show();
            NetController.doRequest(UrlSet.updateGameCenter(), new GameCenterUpdateCallback(this,
                    new TypeToken<IResponse<UpdateInfo>>() {
                    }.getType(), activity));
        }
        return isSuccess;
    }

    /**
     * Shows a toast and returns false only when no user is logged in and init has run. With
     * mAppContext null the condition fails, so the method returns true.
     */
    private boolean checkIsLogin() {
        boolean isLogin = false;
        if (!isLogin() && mAppContext != null) {
            Toast.makeText(mAppContext, "您尚未登录，请先登录！", Toast.LENGTH_SHORT).show();
        } else {
            isLogin = true;
        }
        return isLogin;
    }

    /**
     * Returns null for a null or empty string, or when the parsed wrapper is null. Otherwise it
     * returns the wrapper's entity, which may itself be null. Malformed JSON makes Gson throw
     * JsonSyntaxException out of this method.
     */
    private AccountInfo parseTokenJson(String userInfoStr) {
        AccountInfo accountInfo = null;
        if (!TextUtils.isEmpty(userInfoStr)) {
            Gson gson = new Gson();
            IResponse<AccountInfo> response = gson.fromJson(userInfoStr,
                    new TypeToken<IResponse<AccountInfo>>() {
                    }.getType());
            if (response != null) {
                accountInfo = response.getEntity();
            }
        }

        return accountInfo;
    }

    /**
     * Any logout_event broadcast clears the stored account and notifies the login callback through
     * logout.
     */
    private BroadcastReceiver mAccountChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            logout();
        }
    };

    private void registerAccountLogoutAction(Context context) {
        if (context != null) {
            if (!mIsRegisterLogoutAction) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.letv.action.logout_event");
                context.registerReceiver(mAccountChangeReceiver, intentFilter);
                mIsRegisterLogoutAction = true;
            }
        }
    }

    private void unRegisterAccountLogoutAction(Context context) {
        if (context != null) {
            if (mIsRegisterLogoutAction) {
                context.unregisterReceiver(mAccountChangeReceiver);
                mIsRegisterLogoutAction = false;
            }
        }
    }

    @Override
    public void getRankList(String ssoUid, RankDataType type, CallBackListener<RankingList> callBack) {
        if (checkIsLogin()) {
            NetController.doRequest(UrlSet.getRankList(ssoUid, type), new RankListCallback(this, new TypeToken<IResponse<RankingList>>() {
            }.getType(), callBack));
        }
    }

    /**
     * A failed check throws a plain java.lang.Exception, which sneakyThrow rethrows without
     * wrapping. mAppContext is set only after both checks pass, so nothing is stored on failure.
     */
    @Override
    public void init(Application application, String appKey) {
        try {
            if (application == null) {
                throw new Exception("application is not null!");
            }
            if (TextUtils.isEmpty(appKey)) {
                throw new Exception("appKey is not null!");
            }
            mAppContext = application;
            ShareProfenceUtils.getInstance(application).setAppKey(appKey);
            DownLoadManager.getInstance().init(mAppContext);
        } catch (Throwable thrown) {
            // sneakyThrow always throws, so its return value is never used; the throw keyword only
            // ends this path for the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Needs both the context and a non-empty app key in the preference store.
     */
    public boolean isInit() {
        return mAppContext != null && !TextUtils.isEmpty(ShareProfenceUtils.getInstance(mAppContext).getAppKey());
    }

    /**
     * Login here means an AccountInfo is present in the preference store; the result is false
     * before init.
     */
    @Override
    public boolean isLogin() {
        boolean isLogin = false;
        if (mAppContext != null) {
            ShareProfenceUtils shareProfenceUtils = ShareProfenceUtils.getInstance(mAppContext);
            AccountInfo accountInfo = shareProfenceUtils.getAccountInfo();
            if (accountInfo != null) {
                isLogin = true;
            }
        }
        return isLogin;
    }

    @Override
    public void isVip(String ssoUid, String token, CallBackListener<VipState> callBack) {
        if (checkIsLogin()) {
            NetController.doRequest(UrlSet.checkUserIsVip(ssoUid, token), new VipCheckCallback(this, new TypeToken<IResponse<VipState>>() {
            }.getType(), callBack));
        }
    }

    @Override
    public boolean login(Activity activity, LoginCallBackListener callback) {
        boolean isSuccess = false;
        if (!isInit()) {
            // Error code 21 marks a login attempt before init. callback is called here without a
            // null check, so it must not be null.
            callback.onFailed(21, "SDK未初始化，请先调用init()方法初始化");
        } else {
            // Stored before the login screen opens, because the result arrives later in
            // onActivityResult.
            mLoginCallBack = callback;
            // The receiver is registered even if the game center then cannot be opened.
            registerAccountLogoutAction(mAppContext);
            Toast.makeText(mAppContext, "正在使用乐视账号登录", Toast.LENGTH_SHORT).show();
            isSuccess = accessGameCenter(activity);
        }
        return isSuccess;
    }

    @Override
    public void logout() {
        // The stored account is cleared before onLogout runs, so the listener already sees
        // isLogin() return false.
        ShareProfenceUtils shareProfenceUtils = ShareProfenceUtils.getInstance(mAppContext);
        shareProfenceUtils.setAccountInfo(null);
        unRegisterAccountLogoutAction(mAppContext);
        if (mLoginCallBack != null) {
            mLoginCallBack.onLogout();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code, or with a null Intent, are ignored.
        if (requestCode == 56 && data != null) {// 登录返回
            if (resultCode == 10) {// 登录成功
                String userInfoStr = data.getStringExtra("INTENT_EXTRA_KEY_RESULT_STRING");
                LetvLog.e("userInfoStr length：" + (userInfoStr == null ? 0 : userInfoStr.length()));
                // For example, resultCode 10 with an entity whose access_token is empty skips
                // storage and ends in onFailed(10, "unknow").
                AccountInfo accountInfo = parseTokenJson(userInfoStr);
                if (accountInfo != null) {
                    String token = accountInfo.access_token;
                    LetvLog.e("LetvGCClient-token received:" + !TextUtils.isEmpty(token));
                    if (!TextUtils.isEmpty(token)) {
                        ShareProfenceUtils shareProfenceUtils = ShareProfenceUtils.getInstance(mAppContext);
                        shareProfenceUtils.setAccountInfo(accountInfo);
                        if (mLoginCallBack != null) {
                            mLoginCallBack.onSuccess(accountInfo);
                        }
                        // Returning here keeps the failure callback below from also firing.
                        return;
                    }
                }
                if (mLoginCallBack != null) {
                    mLoginCallBack.onFailed(resultCode, "unknow");
                }
            } else { // 登录失败
                String failedMsg = data.getStringExtra("INTENT_EXTRA_KEY_FAILED_MSG");
                if (mLoginCallBack != null) {
                    mLoginCallBack.onFailed(resultCode, failedMsg);
                }
            }
        }

    }

    @Override
    public void setIsDebug(boolean isDebug) {
        // The flag is static, so it affects every instance in the process.
        AppConfig.DEBUG_MODE = isDebug;
    }

    @Override
    public void setLoginCallBackListener(LoginCallBackListener callback) {
        mLoginCallBack = callback;
    }

    @Override
    public void upLoadRankScore(String ssoUid, RankDataType type, String data, CallBackListener<RankingList> callBackListener) {
        if (checkIsLogin()) {
            NetController.doRequest(UrlSet.upLoadRank(ssoUid, data, type), new RankUploadCallback(this, new TypeToken<IResponse<RankingList>>() {
            }.getType(), callBackListener));
        }
    }

	@Override
	public AccountInfo getAccountInfo() {
		ShareProfenceUtils shareProfenceUtils = ShareProfenceUtils
				.getInstance(mAppContext);
		return shareProfenceUtils.getAccountInfo();
	}

	public Context getContext() {
		return mAppContext;
	}

    // Rethrows any throwable, checked or not, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
