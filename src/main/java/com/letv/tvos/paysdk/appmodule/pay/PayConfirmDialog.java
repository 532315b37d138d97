/*
 * A dialog fragment whose layout and button are looked up by resource name at runtime. It should
 * be shown through showDialog so the listener is set before the dialog appears.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tells how to pay with the QR code; its button closes it and runs the listener.
 */
public final class PayConfirmDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * This is held only in a field and not in the arguments, so a dialog the system recreates has
	 * no listener, and its button then only closes it.
	 */
	private View.OnClickListener listener;

	public final void showDialog(FragmentManager manager, String tag, View.OnClickListener listener) {
		this.listener = listener;
		show(manager, tag);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Resources are found by name in the host app's package; a missing name makes
		// getIdentifier return 0.
		String pkg = getActivity().getPackageName();
		View view = inflater.inflate(getResources().getIdentifier("dialog_pay_confirm", "layout", pkg), container, false);
		view.findViewById(getResources().getIdentifier("btn_pay_confirm", "id", pkg)).setOnClickListener(this);
		return view;
	}

	@Override
	public final void onClick(View v) {
		// The dialog is dismissed first, so the listener runs with the dialog already closing.
		dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
