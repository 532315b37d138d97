/*
 * Builds Url request descriptions for the account, VIP, ranking and update APIs by joining a base
 * server address with an API path and attaching query params. getFormalServerUrl chooses the base:
 * the "letv.server" system property if set, otherwise the test or production address depending on
 * AppConfig.DEBUG_MODE. The returned Url objects are in the form NetController.doRequest sends.
 */
package com.letv.tvos.sdk.account.controller;

import android.text.TextUtils;

import com.letv.net.Url;
import com.letv.tvos.sdk.account.AppConfig;
import com.letv.tvos.sdk.account.constant.RankDataType;

import java.util.HashMap;
import java.util.Map;

public class UrlSet {
	
	//测试服务器地址
	private static final String URL_BASIC_SERVICE_TEST = "http://10.154.157.45:8080";
	//正式服务器地址
	private static final String URL_BASIC_SERVICE = "https://gc.gamecenter.example";
	
	private interface APIConfig {
        // 请求游戏榜单
        String API_GET_RANKLIST = "/api/game/rank/";
        // 游戏中心更新
        String API_GAMECENTER_UPDATE = "/api/event/upgrade";
        // 获取用户信息
        String API_ACCOUNT_INFO = "/api/auth/loginEnToken";
        // 检查用户是否是会员
        String API_IS_VIP = "/api/auth/getauthservice";
    }

	/**
	 * Attaches the token param only when it is non-empty; otherwise the bare endpoint is returned.
	 */
	public static Url accountInfoUrl(String tokenId) {

		Url mUrl = new Url(getFormalServerUrl(APIConfig.API_ACCOUNT_INFO));
		
		if (!TextUtils.isEmpty(tokenId)) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", tokenId);
			mUrl = mUrl.setParms(params);
		}

		return mUrl;
	}

	public static Url checkUserIsVip(String ssouid, String token) {
		
		Url mUrl = new Url(getFormalServerUrl(APIConfig.API_IS_VIP));
		if (!TextUtils.isEmpty(ssouid)) {
			Map<String, String> pamrs = new HashMap<String, String>();
			pamrs.put("ssouid", ssouid);
			pamrs.put("token", token);
			mUrl = mUrl.setParms(pamrs);
		}
		return mUrl;
	}


	/**
	 * Appends the path to the chosen base, for example "/api/event/upgrade" becomes base +
	 * "/api/event/upgrade". The DEBUG_MODE choice applies only when the system property is absent.
	 */
	public static String getFormalServerUrl(String apiPrefix) {
		return new StringBuffer(System.getProperty("letv.server", AppConfig.DEBUG_MODE ? URL_BASIC_SERVICE_TEST
				: URL_BASIC_SERVICE)).append(apiPrefix).toString();
	}

	/**
	 * The rank id is appended to the path, so rankId "7" gives "/api/game/rank/7". The list is
	 * fetched from start 0 to end 100. The type is sent as the enum ordinal, a null type falls
	 * back to all, and reordering RankDataType would change the value sent.
	 */
	public static Url getRankList(String rankId,
			 RankDataType dataType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", "0");
		params.put("end", "100");
		params.put("type", ""+(dataType == null?RankDataType.all : dataType).ordinal());
		return new Url(getFormalServerUrl(new StringBuffer(
				APIConfig.API_GET_RANKLIST).append(rankId).toString()))
				.setParms(params);
	}

	/**
	 * Adds "/" + upLoadRank after the rank id and sets request method 1, so NetController posts
	 * this request instead of using GET.
	 */
	public static Url upLoadRank(String rankId, String upLoadRank,
			RankDataType dataType) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("start", "1");
		params.put("end", "10");
		params.put("type", ""+(dataType == null?RankDataType.all : dataType).ordinal());
		return new Url(getFormalServerUrl(new StringBuffer(
				APIConfig.API_GET_RANKLIST).append(rankId).append("/")
				.append(upLoadRank).toString())).setParms(params)
				.setRequestMethod(1);
	}

	public static Url updateGameCenter() {
		return new Url(getFormalServerUrl(APIConfig.API_GAMECENTER_UPDATE));
	}
	
}
