package com.letv.tvos.paysdk.appmodule.paynew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * After coins were bought, the coin payment screen loads the balance again.
 */
final class BalanceReceiver extends BroadcastReceiver {
	private final LecoinPayFragment fragment;

	BalanceReceiver(LecoinPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (fragment.getActivity() != null && fragment.order != null) {
			fragment.loadUserCoin(fragment.order.getUsername());
		}
	}
}
