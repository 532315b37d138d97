/*
 * Stand-in for the store's ad SDK: the image (splash) ad, shown for 3 s.
 */
package com.dangbei.ad.type;

import android.app.Activity;

public class SplashAd extends Ad {
	public SplashAd(Activity activity) {
		super(activity, 3000);
	}
}
