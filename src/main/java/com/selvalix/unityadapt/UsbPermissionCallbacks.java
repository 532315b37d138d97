package com.selvalix.unityadapt;

import android.hardware.usb.UsbDevice;
import android.util.Log;

/**
 * Denial exits the whole app. On grant, the device's product, vendor and device ids are stored on
 * the activity before CallbackAdapt.init() runs.
 */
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
	public final void onDevicePermissionGranted(UsbDevice localUsbDevice) {
		Log.d("UnityAdaptAndroid", "onDevicePermissionGranted");

		this.activity.ProductId = localUsbDevice.getProductId();
		this.activity.VendorId = localUsbDevice.getVendorId();
		this.activity.DeviceId = localUsbDevice.getDeviceId();
		CallbackAdapt.init();
	}
}
