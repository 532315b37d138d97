/*
 * onCreate works in a fixed order. It first stores the instance that the static GetHandler reads,
 * then creates PermissionGrant, whose constructor sets the static helper the sensor check uses.
 * Finally it posts 1 or 0 to ActivityMessageHandler for sensor found or not found. Registered
 * MainActivityListeners hear each lifecycle callback in order of registration. They are told after
 * the activity's own super call, except in onDestroy, where they are told first.
 */
package com.selvalix.unityadapt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;

/**
 * The game's main activity. It loads the native library, starts HomeKeyService, checks for the
 * sensor on USB and shows the permission dialog or the no-device dialog through
 * ActivityMessageHandler, and forwards its callbacks to the registered MainActivityListeners.
 */
public class UnityAdaptActivity extends UnityPlayerActivity {
	/**
	 * GetHandler dereferences this, so calling GetHandler before the first onCreate throws
	 * NullPointerException.
	 */
	public static UnityAdaptActivity	m_Instance	= null;
	// preview size of the sensor's colour camera
	public static int					UVCWidth	= 640;
	public static int					UVCHeight	= 480;
	public int							ProductId;
	public int							VendorId;
	public int							DeviceId;
	Nv21CameraHelper					m_NV21CameraHelper	= null;
	Dialog								dialog;
	private Handler						m_Handler;
	private PermissionGrant				m_Grant;
	private ArrayList<MainActivityListener>	m_MainActivityListeners	= new ArrayList<MainActivityListener>();

	static {
		// Runs once when the class is initialized, before any instance exists. A missing library
		// makes class initialization fail with UnsatisfiedLinkError.
		System.loadLibrary("unityadapt");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_Instance = this;
		m_Handler = new ActivityMessageHandler(this);
		startService(new Intent(this, HomeKeyService.class));

		// request code 1 is answered in AlertWindowResultListener
		RegMainActivityListeners(new AlertWindowResultListener());
		// The overlay check exists only from API 23 and is skipped on older versions. Its answer
		// comes back with request code 1 through onActivityResult, which passes it to the
		// listeners.
		if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(this)) {
			startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + getPackageName())), 1);
		}

		// Must come before the sensor check below, because this constructor creates the static
		// m_SelvalixHelper that the check calls.
		m_Grant = new PermissionGrant(this, new UsbPermissionCallbacks(this));
		// Confirm asks for permission, or keeps the dialog up while no sensor is there.
		dialog = new AlertDialog.Builder(this)
				.setTitle(DeviceUtils.getStringId(this, "ob_permission_title"))
				.setMessage(DeviceUtils.getStringId(this, "ob_permission_content"))
				.setPositiveButton(DeviceUtils.getStringId(this, "ob_confirm"), new PermissionDialogClickListener())
				.setNegativeButton(DeviceUtils.getStringId(this, "ob_cancel"), new NoOpDialogClickListener())
				.setOnKeyListener(new BackKeyExitListener())
				.setCancelable(false)
				.create();

		Log.d("UnityAdaptAndroid", "HasSelvalixDevice");
		// The message is handled on a later pass of the main looper, after onCreate has returned.
		m_Handler.sendEmptyMessage(PermissionGrant.m_SelvalixHelper.HasSelvalixDevice() ? 1 : 0);

		// Only listeners registered by this point hear onCreate, including the one added earlier
		// in this method.
		for (MainActivityListener listener : m_MainActivityListeners) {
			listener.onCreate(savedInstanceState);
		}
	}

	public static Handler GetHandler() {
		return m_Instance.m_Handler;
	}

	public PermissionGrant GetGrant() {
		return m_Grant;
	}

	public void RegMainActivityListeners(MainActivityListener listener) {
		m_MainActivityListeners.add(listener);
	}

	/**
	 * Cancel exits, confirm checks for the sensor again (ConfirmListener).
	 */
	public void ShowNoDevieceDialog() {
		ObDialog obDialog = new ObDialog(this, ObDialog.DEFAULT_STYLE,
				getString(DeviceUtils.getStringId(this, "ob_no_device_title")),
				getString(DeviceUtils.getStringId(this, "ob_no_device_content")));
		obDialog.exitHelper = new DeviceUtils();
		obDialog.listener = new ConfirmListener(obDialog);
		// ObDialog may leave dialog null; then nothing is shown.
		if (obDialog.dialog != null) {
			obDialog.dialog.show();
		}
	}

	public static void ExitSystem() {
		new DeviceUtils().exitSystem();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		for (MainActivityListener listener : m_MainActivityListeners) {
			listener.onPostCreate(savedInstanceState);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (MainActivityListener listener : m_MainActivityListeners) {
			listener.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (MainActivityListener listener : m_MainActivityListeners) {
			listener.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		// Listeners are told before super.onDestroy, unlike the other callbacks, so they run while
		// the activity is still alive.
		for (MainActivityListener listener : m_MainActivityListeners) {
			listener.onDestroy();
		}
		super.onDestroy();
	}
}
