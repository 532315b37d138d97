/*
 * Handles the USB permission result. A denial exits the app. A grant copies the device's product,
 * vendor and device IDs onto the activity and then calls CallbackAdapt.init.
 */
package com.selvalix.unityadapt;

import android.hardware.usb.UsbDevice;
import android.util.Log;

final class UsbPermissionCallbacks implements PermissionCallbacks {
	private UnityAdaptActivity	activity;
	
	UsbPermissionCallbacks(UnityAdaptActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDevicePermissionDenied() {
		Log.d("UnityAdaptAndroid", "onDevicePermissionDenied Do Exit");
		UnityAdaptActivity.ExitSystem();
	}

	@Override
	public final void onDevicePermissionGranted(UsbDevice device) {
		Log.d("UnityAdaptAndroid", "onDevicePermissionGranted");

		this.activity.ProductId = device.getProductId();
		this.activity.VendorId = device.getVendorId();
		this.activity.DeviceId = device.getDeviceId();
		CallbackAdapt.init();
	}
}
