/*
 * Finds supported USB devices and handles USB permission requests. The constructor copies every
 * file in the "openni" asset folder into private storage, then registers usbReceiver for an action
 * built from the package name. requestDevicePermission stores the listener and asks UsbManager to
 * broadcast that action, and shutdown unregisters the receiver. enumerateUsbDevices backs both
 * HasSelvalixDevice and getDeviceList. As it filters, it updates sensorType and uvcType, which the
 * no-argument getters return.
 */
package com.selvalix.unityadapt;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

public class SelvalixHelper {
	public static final int PID_ASTRA = 0x401;
	public static final int PID_ASTRA_S = 0x402;
	public static final int PID_ASTRA_PRO = 0x403;
	public static final int PID_ASTRA_PRO_S = 0x404;
	public static final int PID_LETV1 = 0x501;
	public static final int PID_LETV2 = 0x502;
	// 1 shows the device prompt, 0 hides it (the tutorial dialog's checkbox)
	public static int DevicePromptVisible = 1;

	String permissionAction;
	private Context context;
	DevicePermissionListener permissionListener;
	private int sensorType = 1;
	private int uvcType = 1;

	public SelvalixHelper(Context context) {
		super();
		this.context = context;

		Log.d("UnityAdaptAndroid", "for (String fileName : mAndroidContext.getAssets().list(OPENNI_ASSETS_DIR)) Start");

		try {
			String dirname = "openni";
			for (String fileName : this.context.getAssets().list(dirname)) {
				InputStream is = this.context.getAssets().open(dirname + "/" + fileName);
				// Any earlier copy is deleted first, so each construction rewrites the files from
				// the assets.
				this.context.deleteFile(fileName);
				OutputStream os;

				os = this.context.openFileOutput(fileName, Context.MODE_PRIVATE);

				byte[] bytes = new byte[8192];
				// Copies in 8192-byte chunks until read returns no bytes; an IOException stops
				// construction with a RuntimeException.
				for (int n; (n = is.read(bytes)) > 0;)
					os.write(bytes, 0, n);
				is.close();
				os.close();
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

		Log.d("UnityAdaptAndroid", "for (String fileName : mAndroidContext.getAssets().list(OPENNI_ASSETS_DIR)) End");

		this.permissionAction = context.getPackageName() + ".USB_PERMISSION";
		final IntentFilter permissionFilter = new IntentFilter(this.permissionAction);
		Log.d("UnityAdaptAndroid", "mAndroidContext.registerReceiver");
		this.context.registerReceiver(usbReceiver, permissionFilter);
	}

	private HashMap<String, UsbDevice> enumerateUsbDevices() {
		Log.d("UnityAdaptAndroid", "getDevInstall Start");
		
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceMap = usbManager.getDeviceList();
		Iterator<UsbDevice> iter = deviceMap.values().iterator();

		while (iter.hasNext()){
			UsbDevice d = iter.next();
			int vendorId = d.getVendorId();
			int productId = d.getProductId();
			Log.d("UnityAdaptAndroid", "vendorId:"+vendorId +" productId:"+productId);
			// Vendor 0x1D27 with product 0x600, 0x601 or 0x609 is kept without touching either
			// type. For vendor 0x2bc5, product 0x402 is kept and sets sensorType to 3, while 0x501
			// sets uvcType to 2 and is removed. Every other vendor is removed. The types keep
			// their old values when no device matches, and with several matches the last one in
			// map order wins.
			if ((vendorId == 0x1D27 && (productId == 0x600 || productId == 0x601 || productId == 0x609))) {
				continue;
			} else if (vendorId == 0x2bc5 && productId > 0x400 && productId < 0x410) {
				sensorType = GetSensorTypeByPID(productId);
			} else if (vendorId == 0x2bc5) {
				// other Selvalix devices only update the UVC type and are not kept
				uvcType = GetUVCType(productId);
				iter.remove();
			} else {
				iter.remove(); // remove if it is a device but I don't own it.
			}
		}
		Log.d("UnityAdaptAndroid", "getDevInstall End");
		return deviceMap;
	}
	
	public int GetSensorType(){
		return sensorType;
	}
	
	public int GetSensorTypeByPID(int PID){
		int sensorType = 1;

		// Maps PID_ASTRA through PID_ASTRA_PRO_S (0x401 to 0x404) to 2 through 5; any other PID,
		// such as 0x405, gives 1.
		if (PID == PID_ASTRA) {
			sensorType = 2;
		} else if (PID == PID_ASTRA_S) {
			sensorType = 3;
		} else if (PID == PID_ASTRA_PRO) {
			sensorType = 4;
		} else if (PID == PID_ASTRA_PRO_S) {
			sensorType = 5;
		}

		return sensorType;
	}
	
	public int GetUVCType(){
		return uvcType;
	}
	
	public int GetUVCType(int PID) {
		int uvcType = 1;
		// PID_LETV1 gives 2, PID_LETV2 gives 3, anything else 1.
		switch (PID) {
			case PID_LETV1:
				uvcType = 2;
				break;
			case PID_LETV2:
				uvcType = 3;
				break;
		}
		return uvcType;
	}

	public boolean HasSelvalixDevice(){
		// Re-enumerates, so it also refreshes sensorType and uvcType; a kept 0x1D27 device alone
		// makes it true.
		HashMap<String, UsbDevice> deviceMap = enumerateUsbDevices();
		if (deviceMap!= null && !deviceMap.isEmpty())
		{
			return true;
		}else{
			return false;
		}
	}
	
	public HashMap<String, UsbDevice> getDeviceList(){

		return enumerateUsbDevices();
	}
	
	public UsbDeviceConnection openDevice(UsbDevice device){
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		
		return usbManager.openDevice(device);
	}

	public void requestDevicePermission(UsbDevice device, DevicePermissionListener listener) {
		PendingIntent mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(permissionAction), 0);
		// Only the latest listener is kept; a second request before the first reply replaces it.
		permissionListener = listener;
		UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		Log.d("UnityAdaptAndroid", "manager.requestPermission Start");
		manager.requestPermission(device, mPermissionIntent);
		Log.d("UnityAdaptAndroid", "manager.requestPermission End");
	}
	
	public void shutdown() {

		context.unregisterReceiver(usbReceiver);
	}

	/**
	 * Field initializers run before the constructor body, so usbReceiver already exists when the
	 * constructor registers it.
	 */
	private final BroadcastReceiver usbReceiver = new UsbPermissionReceiver(this);
}
