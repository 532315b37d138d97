package com.selvalix.unityadapt;

import android.content.DialogInterface;

import java.lang.reflect.Field;

final class PermissionDialogClickListener implements
		DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface dialog,
			int which) {
		Field field = null;
		try {
			// Finds the private mShowing field on the dialog's superclass. If that fails, field
			// stays null and the dialog's showing state is left as it is.
			field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// mShowing decides whether the dialog closes after this click
		PermissionGrant.deviceList = PermissionGrant.m_SelvalixHelper.getDeviceList();
		// With no device, mShowing is set false so the dialog stays up for another try. Otherwise
		// it is set true so the dialog closes, and permission is requested.
		if (PermissionGrant.deviceList.isEmpty()) {
			try {
				field.set(dialog, false);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} else {
			try {
				if (field != null)
					field.set(dialog, true);
				UnityAdaptActivity.m_Instance.GetGrant()
						.RequestDevicePermission();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
	}
}
