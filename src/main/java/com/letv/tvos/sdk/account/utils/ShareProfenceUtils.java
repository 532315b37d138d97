/*
 * Stores the account info as Gson JSON, and the app key, in a private SharedPreferences file,
 * reached through a lazily created singleton. getAccountToken reads the stored account info back
 * to supply the bearer token that NetController sends. The preferences file is opened only by the
 * first getInstance call given a non-null context. Contexts passed to later calls are ignored.
 */
package com.letv.tvos.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.letv.net.tools.LetvLog;
import com.letv.tvos.sdk.account.constant.ShareProfencesKeys;
import com.letv.tvos.sdk.account.model.AccountInfo;

public class ShareProfenceUtils implements ShareProfencesKeys {

	private static ShareProfenceUtils mShareProfenceUtils;
	private static SharedPreferences mSharedPreferences;
	private static final String NAME = "sdk_account_shareprofence";

	private ShareProfenceUtils(Context context) {
		if (mSharedPreferences == null && context != null) {
			mSharedPreferences = context.getSharedPreferences(
					NAME, Context.MODE_PRIVATE);
		}
	}

	public synchronized static ShareProfenceUtils getInstance(Context context) {
		if (mShareProfenceUtils == null) {
			mShareProfenceUtils = new ShareProfenceUtils(context);
		}
		return mShareProfenceUtils;
	}

	public AccountInfo getAccountInfo() {
		
		return jsonToObject(mSharedPreferences.getString("accountInfo_key", ""));
	}

	/**
	 * Returns an empty string when no account info is stored; otherwise it returns that info's
	 * access_token as stored.
	 */
	public String getAccountToken() {
		String accountToken = "";
		AccountInfo accountInfo = getAccountInfo();
		if (accountInfo != null) {
			accountToken = accountInfo.access_token;
		}
		return accountToken;
	}

	public String getAppKey() {
		return mSharedPreferences.getString("appKey_key", "");
	}

	/**
	 * A null accountInfo stores null, which SharedPreferences treats as removing the key, so
	 * getAccountInfo returns null afterwards.
	 */
	public void setAccountInfo(AccountInfo accountInfo) {
		String accountJsonString = objectToJson(accountInfo);
		
		// the stored json holds the access token, so it is not logged
		LetvLog.d("set local accountInfo");
		// commit() writes synchronously, so the next header build reads the new token.
		mSharedPreferences.edit().putString("accountInfo_key", accountJsonString)
				.commit();
	}

	public void setAppKey(String appKey) {
		mSharedPreferences.edit().putString("appKey_key", appKey).commit();
	}

	private String objectToJson(AccountInfo accountInfo) {
		String jsonString = null;
		if (accountInfo != null) {
			Gson gson = new Gson();
			jsonString = gson.toJson(accountInfo);
		}
		return jsonString;
	}

	/**
	 * An empty or missing string returns null without invoking Gson.
	 */
	private AccountInfo jsonToObject(String jsonString) {
		AccountInfo accountInfo = null;
		LetvLog.d("get local accountInfo");
		if (!TextUtils.isEmpty(jsonString)) {
			Gson gson = new Gson();
			accountInfo = gson.fromJson(jsonString, AccountInfo.class);
		}
		return accountInfo;
	}

}
