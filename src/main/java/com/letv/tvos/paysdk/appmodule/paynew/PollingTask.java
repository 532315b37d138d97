package com.letv.tvos.paysdk.appmodule.paynew;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.TimerTask;

/**
 * One tick of the QR code payment polling: checks the state of the signed order; an unpaid answer
 * is not final.
 */
final class PollingTask extends TimerTask {
	private final PayQrCodeFragment owner;
	private final LetvOrder order;

	PollingTask(PayQrCodeFragment owner, LetvOrder order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public final void run() {
		if (!owner.destroyed && owner.getActivity() != null) {
			owner.checkPayState(order, owner.signedOrder, false);
		}
	}
}
