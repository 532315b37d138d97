package com.letv.tvos.sdk.account.constant;

import android.content.Context;
import android.os.Build;

public class ChannelManager {

	/** The brand the device is sold under. */
	public static String getDeviceChannelName(Context context) {
		return Build.BRAND;
	}

}
