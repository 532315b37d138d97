/*
 * Stand-in for the store's ad SDK: the video ad, shown for 15 s.
 */
package com.dangbei.ad.type;

import android.app.Activity;

public class VideoAd extends Ad {
	public VideoAd(Activity activity) {
		super(activity, 15000);
	}
}
