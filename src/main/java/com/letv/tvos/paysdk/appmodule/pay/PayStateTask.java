package com.letv.tvos.paysdk.appmodule.pay;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.TimerTask;

/**
 * One tick of PayFragment's polling: checks the state of the order; an unpaid answer is not final.
 */
final class PayStateTask extends TimerTask {
	private final PayFragment fragment;
	private final LetvOrder order;

	PayStateTask(PayFragment fragment, LetvOrder order) {
		this.fragment = fragment;
		this.order = order;
	}

	@Override
	public final void run() {
		if (!fragment.destroyed && fragment.getActivity() != null) {
			PayFragment.checkPayState(fragment, false, order);
		}
	}
}
