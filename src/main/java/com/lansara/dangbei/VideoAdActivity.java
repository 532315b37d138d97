/*
 * Plays a video ad and tells the Unity object SelvalixPayRoot, through ShowAdResult, whether it
 * was shown. It sends "1" if onAdOpened reported success before the close and "0" otherwise. The
 * activity finishes on close, or 100 ms after a failed open.
 */
package com.lansara.dangbei;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.dangbei.ad.listener.AdListener;
import com.dangbei.ad.type.VideoAd;
import com.example.dangbeisdk.R;
import com.unity3d.player.UnityPlayer;

public class VideoAdActivity extends Activity {
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as SplashAdActivity.
        setContentView(R.layout.activity_splash);
        VideoAd videoAd = new VideoAd(this);
        videoAd.setmListener(new AdListener() {
            // Kept in the listener rather than the activity. It starts false, so any report sent
            // before a successful open is "0".
            Boolean isShowSuccess = false;

            @Override
            public void onAdError(int errorCode, String msg) {
            	Log.d("DangBei", "  VideoAdActivity onAdError  " + errorCode + "   " +msg);
            }

            @Override
            public void onAdBackPressed() {
            	Log.d("DangBei", "  VideoAdActivity onAdBackPressed  " ); 
            }

            @Override
            public void onAdCloseed() {
            	Log.d("DangBei", "  VideoAdActivity onAdCloseed  " );
            	// Example: a successful open followed by a close sends "1" and then ends the
            	// activity.
            	UnityPlayer.UnitySendMessage("SelvalixPayRoot", "ShowAdResult", (isShowSuccess ? "1" : "0"));             	 
            	finish();
            	
            }

            @Override
            public void onAdOpened(boolean isSuccess) {
            	Log.d("DangBei", "  VideoAdActivity onAdOpened isSuccess: " + isSuccess);
                if(isSuccess){
                	isShowSuccess = true;
                    Log.e("devlog", "Success");
                }
                else{
			        Log.e("devlog", "fail");
					// The failure report is delayed 100 ms, and since isShowSuccess is normally
					// still false, it sends "0".
					new Handler().postDelayed(new Runnable() {
			              @Override
			              public void run() {
				        		UnityPlayer.UnitySendMessage("SelvalixPayRoot", "ShowAdResult", (isShowSuccess ? "1" : "0"));             	 
				        		finish();
			              }
			            }, 100);

                }
            }

            @Override
            public void onAdOkPressed(String params) {
            	// Only logs the params the ad library passes in; the activity stays open.
            	Log.d("DangBei", "  VideoAdActivity onAdOkPressed params: " + params); 
            }
        });
        videoAd.open();
    }
}
