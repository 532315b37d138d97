/*
 * Stand-in for the store's ad SDK: what its ad types share. open() fails (onAdError, then
 * onAdOpened(false)) while the ad system has no key and secret; otherwise the ad opens and
 * closes itself after its show time, on the main thread.
 */
package com.dangbei.ad.type;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dangbei.ad.AdSystem;
import com.dangbei.ad.listener.AdListener;

abstract class Ad {
	private final Activity activity;
	private final long showMillis;
	private AdListener mListener;

	Ad(Activity activity, long showMillis) {
		this.activity = activity;
		this.showMillis = showMillis;
	}

	public void setmListener(AdListener listener) {
		this.mListener = listener;
	}

	public void open() {
		if (!AdSystem.getInstance(activity).isReady()) {
			mListener.onAdError(1, "ad system not initialised");
			mListener.onAdOpened(false);
			return;
		}
		mListener.onAdOpened(true);
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				mListener.onAdCloseed();
			}
		}, showMillis);
	}
}
