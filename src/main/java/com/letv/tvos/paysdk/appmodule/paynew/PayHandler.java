package com.letv.tvos.paysdk.appmodule.paynew;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.tvos.paysdk.application.activity.BaseFragment;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Delayed messages of a pay fragment. The pay timeout ends the QR code polling with one last
 * check whose unpaid answer is final; a success or failure message closes the pay screen. While
 * paused, messages wait and run on resume.
 */
final class PayHandler extends Handler {
	private final BaseFragment fragment;
	private final List<Message> waiting = new ArrayList<Message>();
	private boolean paused;

	PayHandler(BaseFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	final void pause() {
		paused = true;
	}

	final void resume() {
		paused = false;
		while (!waiting.isEmpty()) {
			sendMessage(waiting.remove(0));
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		if (paused) {
			waiting.add(Message.obtain(msg));
			return;
		}
		if (msg.what == PayQrCodeFragment.MESSAGE_UPDATE_TYPE_TIMEOUT && fragment instanceof PayQrCodeFragment) {
			PayQrCodeFragment owner = (PayQrCodeFragment) fragment;
			if (owner.pollTimer != null) {
				owner.pollTimer.cancel();
				owner.pollTimer = null;
			}
			owner.checkPayState((LetvOrder) msg.obj, owner.signedOrder, true);
		} else if (fragment.getActivity() != null) {
			if (msg.what == PayQrCodeFragment.MESSAGE_UPDATE_TYPE_SUCESS && fragment instanceof PayQrCodeFragment
					&& "goods_lecoin".equals(((PayQrCodeFragment) fragment).goodsType)) {
				// coins were bought: an open coin payment screen loads its balance again
				fragment.getActivity().sendBroadcast(new Intent("action.letv.pay.sdk.buy.lecoin.success"));
			}
			fragment.getActivity().finish();
		}
	}
}
