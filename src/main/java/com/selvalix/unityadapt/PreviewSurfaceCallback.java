/*
 * Starts the helper's camera preview once the 1x1 preview surface exists, by handing its holder to
 * the camera. Surface changes and destruction are only logged.
 */
package com.selvalix.unityadapt;

import android.util.Log;
import android.view.SurfaceHolder;

final class PreviewSurfaceCallback implements SurfaceHolder.Callback {
	private Nv21CameraHelper	helper;

	PreviewSurfaceCallback(Nv21CameraHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.d(Nv21CameraHelper.TAG, "surfaceChanged");

	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		Log.d(Nv21CameraHelper.TAG, "surfaceCreated");
		CallbackAdapt.debug("surfaceCreated");
		// helper.camera is read without a null check, so init must have assigned it before the
		// surface appears.
		this.helper.camera.setPreviewDisplay(holder);
		this.helper.camera.startPreview();
		this.helper.previewStarted = true;
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(Nv21CameraHelper.TAG, "surfaceDestroyed");
	}

}
