/*
 * Shows a payment result as a dialog fragment. The caller picks success or failure through
 * showDialog, and onCreateView uses that choice to pick the picture and text resources by name
 * from the host package.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The result of a payment: success or failure, as a picture and a line of text.
 */
public final class PaySucessOrFailureDialog extends DialogFragment {

	/**
	 * The constant PAY_SUCESS is used as it is spelled, by both pay flows.
	 */
	public enum PayType {
		PAY_SUCESS, PAY_FAILURE
	}

	/**
	 * The default is failure, so a dialog the system recreates without going through showDialog
	 * shows the failure picture and text.
	 */
	private PayType payType = PayType.PAY_FAILURE;

	public final void showDialog(FragmentManager manager, String tag, PayType payType) {
		this.payType = payType;
		show(manager, tag);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		String pkg = getActivity().getPackageName();
		// Any value other than PAY_SUCESS, including null, counts as failure.
		boolean success = payType == PayType.PAY_SUCESS;
		// The image and the text are picked from the same flag, so the picture and the words
		// always agree.
		View view = inflater.inflate(getResources().getIdentifier("dialog_pay_sucess_or_failure", "layout", pkg), container, false);
		((ImageView) view.findViewById(getResources().getIdentifier("iv_pay_status", "id", pkg))).setImageResource(
				getResources().getIdentifier(success ? "pay_result_success" : "pay_result_failure", "drawable", pkg));
		((TextView) view.findViewById(getResources().getIdentifier("tv_pay_status", "id", pkg))).setText(
				getResources().getIdentifier(success ? "letv_pay_sdk_tv_pay_sucess" : "letv_pay_sdk_tv_pay_failure", "string", pkg));
		return view;
	}
}
