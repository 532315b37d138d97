/*
 * Static entry points that forward init, ad and pay requests to the DangBeiSDKManager singleton,
 * after resolving which activity to use.
 */
package com.lansara.dangbei;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

public class DangBeiAdapter {
	 public static String Tag = "DangBeiAdapter";
	 public static Activity mContext;
	
	 
    /**
     * A null activity falls back to UnityPlayer.currentActivity. mContext keeps the first non-null
     * activity it is given, while the manager is re-initialised with the latest one on every call.
     */
    public static void InitDangBeiSDK(Activity activity){
        if (null == activity){
            activity = UnityPlayer.currentActivity;
            if ( null == activity){
                Log.e(Tag, "Can't found UnityPlayer.currentActivity");
            }
        }

        if (null == mContext){
            mContext = activity;
        }
        
        DangBeiSDKManager.Instance().Init(activity);
        
    }

    public static void ShowImageAd(){
    	DangBeiSDKManager.Instance().ShowImageAd();
    }
    
    public static void ShowVideoAd(){
    	DangBeiSDKManager.Instance().ShowVideoAd();
    }
    
    public static void Pay(HashMap<String, String> map){
    	DangBeiSDKManager.Instance().Pay(map);
    }

	
}
