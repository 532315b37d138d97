package com.selvalix.unityadapt;

import android.hardware.Camera;

/**
 * A filled preview buffer is ready for the native side, and the other buffer goes back to the
 * camera.
 */
final class FrameCallback implements Camera.PreviewCallback {
	private CameraNative	cameraNative;

	FrameCallback(CameraNative cameraNative) {
		this.cameraNative = cameraNative;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		CallbackAdapt.SetIsCanGetData(true);
		this.cameraNative.RefreshCallBack();
	}
}
