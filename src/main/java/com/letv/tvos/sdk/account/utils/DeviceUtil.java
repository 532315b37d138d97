/*
 * Reads device facts from Android system services and Build: network state, Wi-Fi MAC, IMEI, model
 * and OS release, with each service lookup checked for null before use.
 */
package com.letv.tvos.sdk.account.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceUtil {

	public static boolean isNetDeviceAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives true only when an active network exists and is connected; a missing service or no
		// active network gives false.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The Wi-Fi MAC address, null when there is no Wi-Fi. */
	public static String getMacAddress(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = manager == null ? null : manager.getConnectionInfo();
		// With no Wi-Fi service or no connection info, the result is null, not an exception.
		return info == null ? null : info.getMacAddress();
	}

	/** The IMEI, null when there is no phone or the app may not read it. */
	public static String getIMEI(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getDeviceId needs the phone-state permission; without it a SecurityException is thrown,
		// which is caught below and turned into null.
		try {
			return manager == null ? null : manager.getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

}
