/*
 * Turns the helper's USB permission broadcast into a granted or denied call on the helper's
 * permission listener. It uses the device and the permission flag carried in the intent.
 */
package com.selvalix.unityadapt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;

final class UsbPermissionReceiver extends BroadcastReceiver {
	private SelvalixHelper	helper;

	UsbPermissionReceiver(SelvalixHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Other actions are ignored, as are broadcasts that arrive with no listener set or no
		// device extra; a missing permission extra counts as denied.
		if (this.helper.permissionAction.equals(action))
			synchronized (this) {
				if (this.helper.permissionListener != null) {
					UsbDevice device = intent
							.getParcelableExtra("device");
					if (device != null) {
						if (intent.getBooleanExtra("permission", false))
							this.helper.permissionListener
									.onDevicePermissionGranted(device);
						else
							this.helper.permissionListener
									.onDevicePermissionDenied(device);
					}
				}
			}
	}
}
