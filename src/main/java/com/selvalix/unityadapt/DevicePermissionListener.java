package com.selvalix.unityadapt;

import android.hardware.usb.UsbDevice;

/**
 * Answer to SelvalixHelper.requestDevicePermission, given by UsbPermissionReceiver.
 */
public interface DevicePermissionListener {
	void onDevicePermissionGranted(UsbDevice device);

	void onDevicePermissionDenied(UsbDevice device);
}
