/*
 * Reads device facts: whether a network is connected, the wifi and eth0 MAC addresses, and the
 * build serial. Each lookup falls back to false or an empty string when the context, system
 * service, interface or address is missing. The eth0 lookup also falls back when it throws.
 */
package com.letv.tvos.paysdk.application.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import java.net.NetworkInterface;

public class DeviceUtil {

	/** Whether a network is connected. */
	public static boolean isNetDeviceAvailable(Context context) {
		if (context == null) {
			return false;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null, so a missing manager counts the same as no active
		// network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The MAC address of the wifi interface, or "" when unknown. */
	public static String getMacAddress(Context context) {
		if (context == null) {
			return "";
		}
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		// A wifi info whose MAC is null also gives "", so callers never get null.
		return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
	}

	/** The MAC address of the wired interface eth0, or "" when there is none. */
	public static String getEth0MacAddress(Context context) {
		try {
			NetworkInterface eth0 = NetworkInterface.getByName("eth0");
			byte[] mac = eth0 == null ? null : eth0.getHardwareAddress();
			if (mac == null) {
				return "";
			}
			StringBuilder text = new StringBuilder();
			for (byte b : mac) {
				// Each byte becomes two lower-case hex digits, and a colon goes before every byte
				// but the first; bytes 0x0A, 0xFF give "0a:ff". The mask makes each byte an
				// unsigned value from 0 to 255.
				text.append(text.length() > 0 ? ":" : "").append(String.format("%02x", b & 0xff));
			}
			return text.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getSerialId() {
		return Build.SERIAL;
	}
}
