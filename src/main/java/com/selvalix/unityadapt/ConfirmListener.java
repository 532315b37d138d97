package com.selvalix.unityadapt;

import android.util.Log;

/**
 * Confirm on the no-device dialog: checks for the sensor again. Once it is there, the dialog
 * closes and the permission dialog shows; otherwise the dialog stays.
 */
final class ConfirmListener {
	private ObDialog	obDialog;

	ConfirmListener(ObDialog obDialog) {
		this.obDialog = obDialog;
	}

	final void onConfirm() {
		if (PermissionGrant.m_SelvalixHelper.HasSelvalixDevice()) {
			this.obDialog.dialog.dismiss();
			UnityAdaptActivity.GetHandler().sendEmptyMessage(1);
		} else {
			Log.d("UnityAdaptAndroid", "still no device");
		}
	}
}
