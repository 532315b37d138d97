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
		setContainerView();
		if (savedInstanceState == null) {
			replaceFragment(0, false);
		}
	}

	/** PayFragment (0) is the one screen of this host. */
	@Override
	public final void replaceFragment(int which, boolean addToBackStack) {
		FragmentTransaction transaction = replaceContainer(new PayFragment());
		if (addToBackStack) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
