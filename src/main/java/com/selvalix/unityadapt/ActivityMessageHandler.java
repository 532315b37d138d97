/*
 * Carries out activity UI work on the handler's thread, chosen by the message code: it shows one
 * of two dialogs, or sets up or tears down the NV21 camera helper kept on the activity. Cases 2
 * and 3 share the activity's m_NV21CameraHelper field. Case 3 releases the helper and clears the
 * field, so a later case 2 builds a new one.
 */
package com.selvalix.unityadapt;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class ActivityMessageHandler extends Handler {
	private UnityAdaptActivity	activity;

	ActivityMessageHandler(UnityAdaptActivity activity) {
		this.activity = activity;

	}

	@Override
	public final void handleMessage(Message msg) {
		// msg.what: 0 no device, 1 permission dialog, 2 start camera
		// (CameraNative.nativeCallStartPreview), 3 stop camera; any other value does nothing.
		switch (msg.what) {
		default:
			break;
		case 0:
			this.activity.ShowNoDevieceDialog();
			break;
		case 1:
			this.activity.dialog
					.show();
			break;
		case 2:
			Log.d("UnityAdaptAndroid", "StartUVCCamera Start");

			if (this.activity.m_NV21CameraHelper == null) {
				this.activity.m_NV21CameraHelper = new Nv21CameraHelper();
			}
			// init gets the static activity instance, not this handler's activity field, and runs
			// again even when an existing helper is reused.
			this.activity.m_NV21CameraHelper.init(UnityAdaptActivity.m_Instance);

			Log.d("UnityAdaptAndroid", "StartUVCCamera End");
			break;
		case 3:
			Log.d("UnityAdaptAndroid", "Msg call Stop CameraService.");

			if (this.activity.m_NV21CameraHelper != null) {
				this.activity.m_NV21CameraHelper.release();
				this.activity.m_NV21CameraHelper = null;
			}
			break;
		}
	}
}
