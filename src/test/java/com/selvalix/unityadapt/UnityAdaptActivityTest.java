/*
 * Tests the adapter activity under Robolectric by building DangBeiMainActivity and using it as a
 * UnityAdaptActivity. Fake USB devices are registered with the shadow UsbManager, dialog views are
 * clicked by resource name, and the main looper is drained after each step so that posted work
 * runs before anything is checked. Each test reads its outcome from the activity's fields, from
 * ShadowLog entries, from ShadowProcess kill records, or from the intents recorded by the shadow
 * activity. Any sensor a test needs is plugged before start(), because the activity decides
 * between its dialogs during setup.
 */
package com.selvalix.unityadapt;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.lansara.dangbei.DangBeiMainActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UnityAdaptActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Increments for each fake device so that every device made in the run gets its own
	 * /dev/bus/usb/001/N path.
	 */
	private static int plugged;

	/**
	 * UsbDevice has no public constructor, so this reaches the hidden one by reflection. If the
	 * SDK Robolectric runs has a different constructor signature, getDeclaredConstructor throws
	 * NoSuchMethodException and every test that plugs a device fails.
	 */
	static UsbDevice device(int vendorId, int productId) throws Exception {
		Class<?> reader = Class.forName("android.hardware.usb.IUsbSerialReader");
		Constructor<?> c = UsbDevice.class.getDeclaredConstructor(String.class, int.class, int.class, int.class,
				int.class, int.class, String.class, String.class, String.class, UsbConfiguration[].class, reader,
				boolean.class, boolean.class, boolean.class, boolean.class, boolean.class);
		c.setAccessible(true);
		// The serial reader is a dynamic proxy whose every method returns null; it only fills the
		// constructor slot.
		Object serial = Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[] { reader }, (p, m, a) -> null);
		return (UsbDevice) c.newInstance("/dev/bus/usb/001/" + (++plugged), vendorId, productId, 0, 0, 0,
				"maker", "sensor", "1.0", new UsbConfiguration[0], serial, false, false, false, false, false);
	}

	/**
	 * Passing false registers the device without permission, which is why a plugged sensor makes
	 * the activity ask for permission.
	 */
	private void plug(UsbDevice device) {
		shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, false);
	}

	/**
	 * setup() drives create, start and resume, and idle() then runs whatever the activity posted,
	 * such as showing a dialog.
	 */
	private UnityAdaptActivity start() {
		UnityAdaptActivity activity = Robolectric.buildActivity(DangBeiMainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	/**
	 * Finds the view through DeviceUtils.getViewId by its resource name rather than by an R
	 * constant, then drains the looper so the click's effects have happened.
	 */
	private static void click(Dialog dialog, String id) {
		dialog.findViewById(DeviceUtils.getViewId(dialog.getContext(), id)).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Needs an exact message match, and it searches every entry logged under that tag during the
	 * test.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void noSensorShowsNoDeviceDialogWhoseCancelExitsAndConfirmChecksAgain() throws Exception {
		UnityAdaptActivity activity = start();
		Dialog noDevice = ShadowDialog.getLatestDialog();
		assertTrue(noDevice.isShowing());
		assertFalse(activity.dialog.isShowing());
		assertEquals(View.VISIBLE, noDevice.findViewById(DeviceUtils.getViewId(activity, "custom_device_text")).getVisibility());

		// With no device plugged yet, confirming leaves the dialog open.
		click(noDevice, "dialog_confirm");
		assertTrue(noDevice.isShowing());
		click(noDevice, "dialog_cancel");
		// Robolectric only records the kill, so the same dialog can still be clicked afterwards.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		plug(device(0x2bc5, 0x401));
		// Once a device is plugged, the same confirm button closes the no-device dialog and brings
		// up the activity's own dialog.
		click(noDevice, "dialog_confirm");
		assertFalse(noDevice.isShowing());
		assertTrue(activity.dialog.isShowing());
	}

	@Test
	public void sensorAsksPermissionThenGrantStoresIdsAndDenialExits() throws Exception {
		UsbDevice sensor = device(0x2bc5, 0x403);
		plug(sensor);
		UnityAdaptActivity activity = start();
		AlertDialog permission = (AlertDialog) activity.dialog;
		assertTrue(permission.isShowing());

		// The positive button leads to UsbManager.requestPermission. Only the log line shows this,
		// since nothing answers the request in this test.
		permission.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(logged("UnityAdaptAndroid", "manager.requestPermission End"));

		// The answer is sent under the app's package name plus ".USB_PERMISSION". The same Intent
		// is reused later, and putExtra overwrites the granted flag.
		Intent answer = new Intent(app.getPackageName() + ".USB_PERMISSION").putExtra(UsbManager.EXTRA_DEVICE, sensor);
		app.sendBroadcast(answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
		shadowOf(getMainLooper()).idle();
		// On a grant, the activity copies the ids from the device carried in the intent: 0x403 and
		// 0x2bc5 here.
		assertEquals(0x403, activity.ProductId);
		assertEquals(0x2bc5, activity.VendorId);
		assertEquals(sensor.getDeviceId(), activity.DeviceId);
		assertTrue(logged("unityadapt", "init"));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// A denial arriving for the same device ends the process.
		app.sendBroadcast(answer.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
		shadowOf(getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void cameraStartsAndStopsOnNativeCalls() {
		UnityAdaptActivity activity = start();
		// The preview is started from a static call, and the helper only appears after the looper
		// is drained.
		CameraNative.nativeCallStartPreview();
		shadowOf(getMainLooper()).idle();
		assertNotNull(activity.m_NV21CameraHelper);
		assertTrue(logged("unityadapt", "initDataCallBack"));
		assertTrue(logged("unityadapt", "UVC Resolution set to :" + UnityAdaptActivity.UVCWidth + " x " + UnityAdaptActivity.UVCHeight));
		// On a JVM a direct ByteBuffer has no backing array, so the buffer hand-over to native ends in
		// CameraNative's catch here (on ART it has one); the two buffers are not checked.

		CameraNative.nativeCallStopPreview();
		// Stopping takes effect without draining the looper.
		assertNull(activity.m_NV21CameraHelper);
	}

	@Test
	public void homeKeyReachesNativeBackExitsAndResultsReachListeners() throws Exception {
		plug(device(0x2bc5, 0x401));
		UnityAdaptActivity activity = start();
		// Starting the activity starts HomeKeyService.
		assertEquals(HomeKeyService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		// The first instance is created and destroyed, and a second one is alive when the home-key
		// broadcast is sent.
		Robolectric.buildService(HomeKeyService.class).create().destroy();
		Robolectric.buildService(HomeKeyService.class).create(); // started again after it stopped
		app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		shadowOf(getMainLooper()).idle();
		assertTrue(logged("unityadapt", "homeKeyDown"));

		// Back on the activity's dialog ends the process.
		activity.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// Clearing the record makes the next assertion depend on the no-device dialog alone.
		ShadowProcess.clearKilledProcesses();
		activity.ShowNoDevieceDialog();
		ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));

		// The activity started another activity for a result. Answering RESULT_CANCELED makes it
		// log the overlay-permission failure under "selvalix".
		Intent overlay = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(overlay, android.app.Activity.RESULT_CANCELED, null);
		assertTrue(logged("selvalix", "REQUEST_SYSTEM_ALERT_WINDOW Failed!"));
	}

	@Test
	public void onlyTheKnownSensorsCount() throws Exception {
		// Seven devices across three vendor ids. Only product ids 0x403 (vendor 0x2bc5) and 0x601
		// (vendor 0x1D27) are expected to survive the helper's filter.
		int[][] devices = { { 0x2bc5, 0x400 }, { 0x2bc5, 0x403 }, { 0x2bc5, 0x410 }, { 0x2bc5, 0x502 },
				{ 0x1D27, 0x601 }, { 0x1D27, 0x602 }, { 0x045e, 0x401 } };
		for (int[] d : devices) {
			plug(device(d[0], d[1]));
		}
		// The helper is built straight from the application context, with no activity involved.
		SelvalixHelper helper = new SelvalixHelper(app);
		Set<Integer> kept = new HashSet<Integer>();
		for (UsbDevice d : helper.getDeviceList().values()) {
			kept.add(d.getProductId());
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(0x403, 0x601)), kept);
		// With this mix of devices plugged, the helper reports sensor type 4.
		assertEquals(4, helper.GetSensorType());
	}
}
