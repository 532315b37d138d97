package com.letv.tvos.paysdk.appmodule.paynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.letv.tvos.paysdk.application.activity.BaseActivity;

/**
 * Hosts PayQrCodeFragment, which gets the start bundle (order, payment, goods type, user name) as
 * its arguments.
 */
public final class PayQrCodeActivity extends BaseActivity {

	static void start(Activity activity, Bundle args) {
		Intent intent = new Intent(activity, PayQrCodeActivity.class);
		intent.putExtras(args);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContainerView();
		if (savedInstanceState == null) {
			replaceContainer(new PayQrCodeFragment()).commit();
		}
	}
}
