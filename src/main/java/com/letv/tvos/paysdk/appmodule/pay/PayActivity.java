package com.letv.tvos.paysdk.appmodule.pay;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.letv.tvos.paysdk.application.activity.BaseActivity;
import com.letv.tvos.paysdk.appmodule.PayNavigator;

/**
 * Hosts PayFragment, which gets the start extras (the order under "LetvOrderImpl") as its
 * arguments.
 */
public final class PayActivity extends BaseActivity implements PayNavigator {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("activity_pay", "layout", getPackageName()));
		if (savedInstanceState == null) {
			replaceFragment(0, false);
		}
	}

	/** PayFragment (0) is the one screen of this host. */
	@Override
	public final void replaceFragment(int which, boolean addToBackStack) {
		PayFragment fragment = new PayFragment();
		fragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(getResources().getIdentifier("pay_container", "id", getPackageName()), fragment);
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
