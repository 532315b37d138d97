package com.letv.tvos.paysdk.appmodule.pay;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.letv.tvos.paysdk.AppConfig.ErrorInfo;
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

	/** Back gives up the payment, as on the pay home: the listener hears it, and the flow is released. */
	@Override
	public void onBackPressed() {
		PayFragment fragment = (PayFragment) getSupportFragmentManager().findFragmentById(
				getResources().getIdentifier("pay_container", "id", getPackageName()));
		if (fragment != null) {
			PayFragment.notifyPayFailed(fragment, ErrorInfo.STATE_CODE_USER_GIVEUP.getErrorCode());
		}
		super.onBackPressed();
	}
}
