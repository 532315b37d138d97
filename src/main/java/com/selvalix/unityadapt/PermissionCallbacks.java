/*
 * Two callbacks reporting a USB device permission result: denied, or granted for the given device.
 */
package com.selvalix.unityadapt;

import android.hardware.usb.UsbDevice;

public interface PermissionCallbacks {
	void onDevicePermissionDenied();

	void onDevicePermissionGranted(UsbDevice device);
}
