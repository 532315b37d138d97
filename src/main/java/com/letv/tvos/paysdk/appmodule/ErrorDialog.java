package com.letv.tvos.paysdk.appmodule;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Tells of a failed request. Without a description it shows the network error text; its button
 * closes the dialog and then runs the listener (a retry, or what follows the error).
 */
public class ErrorDialog extends Dialog implements View.OnClickListener {
	private final View.OnClickListener listener;

	public ErrorDialog(Activity activity, View.OnClickListener listener) {
		this(activity, listener, null);
	}

	public ErrorDialog(Activity activity, View.OnClickListener listener, String description) {
		super(activity);
		this.listener = listener;
		String pkg = activity.getPackageName();
		setContentView(activity.getResources().getIdentifier("dialog_reload", "layout", pkg));
		if (!TextUtils.isEmpty(description)) {
			((TextView) findViewById(activity.getResources().getIdentifier("tv_load_desc", "id", pkg)))
					.setText(description);
		}
		findViewById(activity.getResources().getIdentifier("bt_reload", "id", pkg)).setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		dismiss();
		if (listener != null) {
			listener.onClick(v);
		}
	}
}
