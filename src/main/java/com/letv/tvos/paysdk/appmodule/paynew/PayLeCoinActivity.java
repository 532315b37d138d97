package com.letv.tvos.paysdk.appmodule.paynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.letv.tvos.paysdk.application.activity.BaseActivity;

/**
 * Hosts LecoinPayFragment, which gets the start bundle (order, payment, recommend model, user
 * name) as its arguments.
 */
public final class PayLeCoinActivity extends BaseActivity {

	static void start(Activity activity, Bundle args) {
		Intent intent = new Intent(activity, PayLeCoinActivity.class);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView();
		if (savedInstanceState == null) {
			replaceContainer(new LecoinPayFragment()).commit();
		}
	}
}
