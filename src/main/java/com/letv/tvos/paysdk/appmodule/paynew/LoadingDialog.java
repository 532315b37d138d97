/*
 * A cancelable loading dialog whose layout is looked up by name in the host package. It is built
 * through the static factory, since the constructor is private, and Back runs the cancel listener
 * given to it.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Shown while a pay request runs. Back cancels it.
 */
public final class LoadingDialog extends Dialog {

	private LoadingDialog(Activity activity) {
		super(activity);
		setContentView(activity.getResources().getIdentifier("dialog_loading_pay", "layout", activity.getPackageName()));
		setCancelable(true);
	}

	public static LoadingDialog create(Activity activity) {
		return new LoadingDialog(activity);
	}

	final void setCancelListener(DialogInterface.OnCancelListener listener) {
		setOnCancelListener(listener);
	}
}
