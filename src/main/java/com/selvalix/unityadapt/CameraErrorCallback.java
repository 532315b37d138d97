/*
 * Handles an error the camera reports: the code is written to the Android log and to
 * CallbackAdapt.debug, then the CameraNative passed in at construction releases its camera.
 */
package com.selvalix.unityadapt;

import android.hardware.Camera;
import android.util.Log;

/**
 * A camera error is logged and the camera released.
 */
final class CameraErrorCallback implements Camera.ErrorCallback {
	private CameraNative	cameraNative;

	CameraErrorCallback(CameraNative cameraNative) {
		this.cameraNative = cameraNative;
	}

	@Override
	public final void onError(int error, Camera camera) {
		Log.e(CameraNative.TAG, "Camera error " + error);
		CallbackAdapt.debug("Camera error " + error);
		this.cameraNative.releaseCamera();
	}
}
