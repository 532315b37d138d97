package com.letv.tvos.sdk.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.letv.tvos.sdk.account.constant.RankDataType;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.letv.tvos.sdk.account.model.RankingList;
import com.letv.tvos.sdk.account.model.VipState;

public interface LetvAccountInterface {

    /** SDK 初始化 */
    void init(Application application, String appKey);

    /**
     * 是否登录： <br>
     * true 已登录 ;false未登录 ...
     */
    boolean isLogin();

    /**
     * 开始登录,SDK可在任意地方调用此方法，进行登录<br>
     * <b>参数：</b><br>
     * 在Activity中调用时,activity传当前Activity；<br>
     * 在Fragment中调用时,activity传Fragment的 getActivity();<br>
     * <br>
     * <b>注意：</b><br>
     * 此接口调用后，被调用的Activity请复写onActivityResult方法，并且在被登录的Activity中，添加
     * LetvAccountSdk.getInstance().onActivityResult(requestCode,resultCode,data) <br>
     * 
     */
    boolean login(Activity activity, LoginCallBackListener loginCallBackListener);

    /** 注销 */
    void logout();

    /**
     * 返回数据：AccountInfo <br>
     * 登录用户信息 <br>
     **/
    AccountInfo getAccountInfo();

    /** 是否是Debug版 */
    void setIsDebug(boolean isDebug);

    /**
     * 设置登录回调listener <br>
     **/
    void setLoginCallBackListener(LoginCallBackListener loginCallBackListener);

    /**
     * 请求接口方法 <br>
     * 返回数据VipState<br>
     * 判断 登入用户是不是会员，由回调的VipState返回值判定<br>
     */
    void isVip(String ssouid, String token, CallBackListener<VipState> callBackListener);

    /**
     * 请求接口方法 <br>
     * 返回RankingList，排行榜数据 回调
     * 
     * @param rankId
     *            排行榜id
     * @param dataType
     *            榜单数据类型
     * @param callBackListener
     *            数据返回的回调
     */
    void getRankList(String rankId, RankDataType dataType, CallBackListener<RankingList> callBackListener);

    /**
     * 上传用户的分数 <br>
     * 
     * @param rankId
     *            排行榜id
     * @param dataType
     *            榜单数据类型
     * @param rankKey
     *            更新的积分记录
     * @param callBackListener
     *            数据返回的回调
     */
    void upLoadRankScore(String rankId, RankDataType dataType, String rankKey,
            CallBackListener<RankingList> callBackListener);

    /***
     * @see android.app.Activity onActivityResult
     * 
     */
	void onActivityResult(int requestCode, int resultCode, Intent data);
}
