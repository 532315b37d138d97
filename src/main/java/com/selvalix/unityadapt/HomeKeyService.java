/*
 * Service that, while alive, keeps one HomeKeyReceiver registered with a HomeKeyListener; onBind
 * returns null, so clients cannot bind to it.
 */
package com.selvalix.unityadapt;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public class HomeKeyService extends Service {
	public static HomeKeyService instance = null;
	static String TAG = HomeKeyService.class.getSimpleName();
	private HomeKeyReceiver receiver;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		// The static instance guards against a second registration: a later onCreate only logs,
		// skipping both super.onCreate and the receiver.
		if(instance != null) {
			Log.d(TAG, "HomeKeyService has been created!");
		}else{
			super.onCreate();
		    instance = this;
		    receiver = HomeKeyReceiver.register(this, new HomeKeyListener(this));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "HomeKeyService onDestroy!");
		if(receiver != null) {
	        unregisterReceiver(receiver);
	        receiver = null;
		}
		// Clearing instance lets the next created service register again.
		instance = null;
	}

}
