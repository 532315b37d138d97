/*
 * Shows a splash ad from the ad library and tells the Unity object SelvalixPayRoot, through
 * ShowAdResult, whether it was shown. It sends "1" once onAdOpened has reported success and "0"
 * otherwise. The activity finishes itself when the ad closes, or 100 ms after a failed open.
 */
package com.lansara.dangbei;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.dangbei.ad.listener.AdListener;
import com.dangbei.ad.type.SplashAd;
import com.example.dangbeisdk.R;
import com.unity3d.player.UnityPlayer;

public class SplashAdActivity extends Activity {

    /**
     * Set only by a successful onAdOpened and read whenever the result is sent. It is an activity
     * field, so the anonymous listener can change it.
     */
    Boolean isShowSuccess = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        final SplashAd splashAd = new SplashAd(this);
        splashAd.setmListener(new AdListener() {
			@Override
			public void onAdOpened(boolean isSuccess) {
				Log.d("DangBei", "  SplashAdActivity onAdOpened isSuccess:  " + isSuccess);
				if (isSuccess){
					isShowSuccess = true;
				}
				else{
					// On a failed open the report and finish are posted with a 100 ms delay rather
					// than run at once. isShowSuccess is still false unless an earlier open
					// succeeded, so this normally sends "0".
					new Handler().postDelayed(new Runnable() {
			              @Override
			              public void run() {
			    				UnityPlayer.UnitySendMessage("SelvalixPayRoot", "ShowAdResult", 
			    						(isShowSuccess ? "1" : "0"));             	 
			    				finish();
			              }
			            }, 100);

				}               
			}
			
            @Override
            public void onAdError(int errorCode, String msg) {
            	Log.d("DangBei", "  SplashAdActivity onAdError  " + errorCode + "   " +msg);            	
            }

            @Override
            public void onAdCloseed() {
            	Log.d("DangBei", "  SplashAdActivity onAdCloseed  " );   
				// After a successful open, closing the ad sends "1". Without one it sends "0".
				UnityPlayer.UnitySendMessage("SelvalixPayRoot", "ShowAdResult", (isShowSuccess ? "1" : "0"));             	 
				finish();            	
            }

            //电视上点击返回按钮后 回调此接口 
            @Override
            public void onAdBackPressed() {
            	Log.d("DangBei", "  SplashAdActivity onAdBackPressed  " ); 
            }

            //电视上点击ok按钮后 回调此接口
            @Override
            public void onAdOkPressed(String params) {
            	Log.d("DangBei", "  SplashAdActivity onAdOkPressed  " ); 
            }
        });
        splashAd.open();
    }

    // 按键编码
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key to the default handling unchanged.
        return super.onKeyDown(keyCode, event);
    }
}
