/*
 * Static entry points that hand work to the LetvSDKManager singleton. InitLetvSDK resolves an
 * activity, falling back to UnityPlayer.currentActivity, initializes the manager and starts a
 * login at once. Login and Pay post their manager calls onto the stored activity's UI thread, so
 * InitLetvSDK must run first.
 */
package com.selvalix.sdk.letv;

import android.app.Activity;
import android.util.Log;

import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class LetvAdapter {

	public static String Tag = "LetvAdapter";
	public static Activity mContext = null;
	public static void InitLetvSDK(Activity context, String sdkAppKey){
		if (context == null) {
			context = UnityPlayer.currentActivity;
			if (context == null) {
				Log.e(Tag,"Can't found UnityPlayer.currentActivity");
			}
		}
		// Once mContext holds an activity, later calls keep it and ignore their argument.
		if (mContext == null) {
			mContext = context;
		}
		LetvSDKManager.Instance().Init(mContext,sdkAppKey);
		Login();
	}
	public static void Login(){
		Log.d("Unity","Start Login activity");
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LetvSDKManager.Instance().Login();
			}
		});
	}
	public static boolean IsLogin(){
		return LetvSDKManager.Instance().IsLogin();
	}
	/**
	 * Reads the keys id, name, price, image and count; count is parsed, so a missing or
	 * non-numeric value such as "2x" throws NumberFormatException before anything is posted.
	 */
	public static void Pay(HashMap<String,String> info){
		String id = info.get("id");
		String name = info.get("name");
		String price= info.get("price");
		String image= info.get("image");
		int count = Integer.parseInt(info.get("count"));
		final PayParamsModel payParamsModel = new PayParamsModel(id,name,price,count,image,true);
		Log.d("Unity","Start Pay activity---------"+name);
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LetvSDKManager.Instance().Pay(mContext,payParamsModel);
			}
		});
	}
}
