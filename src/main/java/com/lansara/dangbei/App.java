/*
 * At process start, reads the ad key and secret from the manifest meta-data and passes them to the
 * ad library's init, then turns on that library's logging; GetMetaValue does the lookup.
 */
package com.lansara.dangbei;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.dangbei.ad.AdSystem;

public class App extends Application {
	
    @Override
    public void onCreate() {
        super.onCreate();
        // Both values are read before init is called, since init takes them as its arguments.
        String dAppKeyString = GetMetaValue("dangbei_ad_appkey", "string");
        String dAppSecretString = GetMetaValue("dangbei_ad_appsecret", "string");
        //初始化广告库
        AdSystem.getInstance(this).init(dAppKeyString, dAppSecretString);
        //设置日志打印
        AdSystem.setLogState(true);
    }


    
    /**
     * Returns the meta-data entry named key as text. With type "string" it reads the entry
     * directly, and a missing key yields null. With "int" it reads an int and converts it, so 42
     * becomes "42" and a missing key becomes "0". Any other type, or a failed package lookup,
     * returns the empty string.
     */
    public String GetMetaValue(String key, String type) {
    	Log.d("DangBei", "  GetMetaValue  : " + key );
        ApplicationInfo appInfo;
        String value = "";
        try {
            appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if ("string".equals(type)) {
            	value = appInfo.metaData.getString(key);
            }
            else if ("int".equals(type)) {
            	int n = appInfo.metaData.getInt(key);
                value = String.valueOf(n);
            }
        	Log.d("DangBei", "app key : " + key + " app value loaded");            
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }
    

}
