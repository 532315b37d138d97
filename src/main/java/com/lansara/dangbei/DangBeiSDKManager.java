/*
 * Lazy singleton that holds the activity given to Init and uses it to start the pay screen or one
 * of the two ad activities. Init must run before Pay or either ad method, because each of them
 * reads mContext. Every launch is posted through runOnUiThread, so it runs on the UI thread
 * whichever thread makes the call.
 */
package com.lansara.dangbei;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import java.util.HashMap;

public class DangBeiSDKManager {

	
    /**
     * Created on the first Instance() call and reused after that.
     */
    private static DangBeiSDKManager _instance;

    /**
     * Static and shared; each Init call overwrites it.
     */
    public static Activity mContext;

    public static DangBeiSDKManager Instance(){
        if (null == _instance){
            _instance = new DangBeiSDKManager();
        }
        return _instance;
    }

    public void Init(Activity activity){
    	mContext = activity;
    }

    
    /**
     * Copies the seven listed keys from map into the intent extras under the same names; a key
     * absent from map becomes a null extra. Request code 0 is the code
     * DangBeiMainActivity.onActivityResult checks when that activity is the one given to Init.
     */
    public void Pay(final HashMap<String, String> map){
    	mContext.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
            	Intent intent = new Intent();
            	intent.setClass(mContext, DangBeiPayActivity.class);
            	intent.putExtra("PID", map.get("PID"));
            	intent.putExtra("Pname", map.get("Pname"));
            	intent.putExtra("Pprice", map.get("Pprice"));
            	intent.putExtra("Pdesc", map.get("Pdesc"));
            	intent.putExtra("Pchannel", map.get("Pchannel"));
            	intent.putExtra("order", map.get("order"));
            	intent.putExtra("extra", map.get("extra"));
            	mContext.startActivityForResult(intent, 0);                                      
    		}    		
        });
    	
    }
    
    /**
     * SplashAdActivity reports its own outcome to Unity, so this method returns nothing.
     */
    public void ShowImageAd(){
    	
    	mContext.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {          	       	
    	        mContext.startActivity(new Intent(mContext, SplashAdActivity.class));
    		}    		
        });
    	
    }
    
    public void ShowVideoAd(){
    	mContext.runOnUiThread(new Runnable() {
    		@Override
    		public void run() { 
    	        mContext.startActivity(new Intent(mContext, VideoAdActivity.class));
    		}    		
        });
    	
    }
	

}
