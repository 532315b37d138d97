/*
 * Stand-in for the store's ad SDK entry point: it keeps the app key and secret that init gets;
 * the ad screens (com.dangbei.ad.type) open only once both are set. No ad server is reached.
 */
package com.dangbei.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class AdSystem {
	private static AdSystem instance;
	private String appKey;
	private String appSecret;

	public static AdSystem getInstance(Context context) {
		if (instance == null) {
			instance = new AdSystem();
		}
		return instance;
	}

	public void init(String appKey, String appSecret) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		Log.d("AdSystem", "init " + appKey + " " + appSecret);
	}

	/** The stand-in logs its init in any case. */
	public static void setLogState(boolean state) {
	}

	public boolean isReady() {
		return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret);
	}
}
