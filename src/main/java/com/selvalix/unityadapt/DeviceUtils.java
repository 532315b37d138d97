/*
 * Static helpers that look up resource IDs by name in the app's own package, build a
 * colon-separated MAC address string, and kill the current process.
 */
package com.selvalix.unityadapt;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils {

	DeviceUtils() {
	}

	public static int getStringId(Context context, String name) {
		return context.getResources().getIdentifier(name, "string",
				context.getPackageName());
	}

	public static String getMacAddress() {
		byte[] mHardwareAddress = null;
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface
					.getNetworkInterfaces();
			// Scans every interface: eth0 wins and stops the scan, while wlan0 is kept but the
			// loop goes on, so a later eth0 replaces it.
			do {
				if (!networkInterfaces.hasMoreElements()) {
					break;
				}
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				if (networkInterface.getName().equals("wlan0")) {
					mHardwareAddress = networkInterface.getHardwareAddress();
				} else if (networkInterface.getName().equals("eth0")) {
					mHardwareAddress = networkInterface.getHardwareAddress();
					break;
				}
			} while (true);
		}
		catch (SocketException e) {
			e.printStackTrace();
		}

		String macAddress = "";
		if (mHardwareAddress != null) {
			for (int i = 0; i < mHardwareAddress.length; i++) {
				// Bytes are signed, so toHexString can return eight digits; padding with 00 and
				// keeping the last two gives 10 -> "00a" -> "0a" and -86 -> "ffffffaa" -> "aa".
				String str = "00" + Integer.toHexString(mHardwareAddress[i]);
				macAddress += str.substring(str.length() - 2);
				if (i != (mHardwareAddress.length - 1)) {
					macAddress += ":";
				}
			}
		}
		// Empty when neither interface gave a hardware address or when enumeration threw.
		return macAddress;
	}

	public static int getDrawableId(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
	}

	public static int getViewId(Context context, String name) {
		return context.getResources().getIdentifier(name, "id",
				context.getPackageName());
	}

	public void exitSystem() {
		Log.d("UnityAdaptAndroid", "ExitSystem");
		Process.killProcess(Process.myPid());
	}
}
