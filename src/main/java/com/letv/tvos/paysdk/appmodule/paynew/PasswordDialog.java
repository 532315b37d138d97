/*
 * A password dialog whose layout, string and ids are looked up by name in the host package; its
 * prompt is a string template formatted with the price. Confirm passes the typed text to the
 * listener and leaves the dialog open. Any other click dismisses the dialog and reports a cancel.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Asks for the coin payment password, showing the price to pay. Confirm hands the password to
 * the listener, which dismisses the dialog; cancel closes it.
 */
final class PasswordDialog extends Dialog implements View.OnClickListener {
	private final EditText passwordView;
	/**
	 * Kept so that onClick can tell confirm apart from cancel, the only other view given this
	 * click listener.
	 */
	private final int confirmId;
	/**
	 * May stay null: confirm then does nothing, and cancel only dismisses.
	 */
	private LecoinPayListener listener;

	private PasswordDialog(Activity activity, String price) {
		super(activity);
		String pkg = activity.getPackageName();
		setContentView(activity.getResources().getIdentifier("dialog_password", "layout", pkg));
		String template = activity.getResources().getString(activity.getResources().getIdentifier("letv_paysdk_password_lecoin", "string", pkg));
		((TextView) findViewById(activity.getResources().getIdentifier("tv_password_lecoin", "id", pkg))).setText(String.format(template, price));
		passwordView = (EditText) findViewById(activity.getResources().getIdentifier("etpv_password", "id", pkg));
		confirmId = activity.getResources().getIdentifier("btn_password_confirm", "id", pkg);
		findViewById(confirmId).setOnClickListener(this);
		findViewById(activity.getResources().getIdentifier("btn_password_cancel", "id", pkg)).setOnClickListener(this);
	}

	static PasswordDialog create(Activity activity, String price) {
		return new PasswordDialog(activity, price);
	}

	final void setListener(LecoinPayListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onClick(View v) {
		if (v.getId() == confirmId) {
			if (listener != null) {
				listener.onPasswordConfirmed(passwordView.getText().toString());
			}
		} else {
			dismiss();
			if (listener != null) {
				listener.onPasswordDialogCancel();
			}
		}
	}
}
