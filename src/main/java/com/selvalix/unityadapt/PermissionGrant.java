package com.selvalix.unityadapt;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.util.HashMap;

/**
 * Asks for USB permission for the sensor found by SelvalixHelper and passes the answer on to the
 * PermissionCallbacks.
 */
public class PermissionGrant implements DevicePermissionListener {
	static SelvalixHelper					m_SelvalixHelper;
	static HashMap<String, UsbDevice>	deviceList;
	private PermissionCallbacks			callbacks;

	PermissionGrant(Context context, PermissionCallbacks callbacks) {
		m_SelvalixHelper = new SelvalixHelper(context);
		this.callbacks = callbacks;
	}

	/**
	 * Asks for the first sensor in the list. Without a sensor nothing is asked.
	 */
	public void RequestDevicePermission() {
		deviceList = m_SelvalixHelper.getDeviceList();
		for (UsbDevice device : deviceList.values()) {
			Log.d("UnityAdaptAndroid", "RequestDevicePermission " + device.getDeviceName());
			m_SelvalixHelper.requestDevicePermission(device, this);
			break;
		}
	}

	@Override
	public void onDevicePermissionGranted(UsbDevice device) {
		this.callbacks.onDevicePermissionGranted(device);
	}

	@Override
	public void onDevicePermissionDenied(UsbDevice device) {
		this.callbacks.onDevicePermissionDenied();
	}
}
