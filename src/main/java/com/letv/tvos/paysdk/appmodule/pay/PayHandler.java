package com.letv.tvos.paysdk.appmodule.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;

import java.util.ArrayList;
import java.util.List;

/**
 * Delayed messages of PayFragment. The pay timeout (0) ends the polling with one last check whose
 * unpaid answer is final; message 1 closes the pay screen after its result. While paused,
 * messages wait and run on resume.
 */
final class PayHandler extends Handler {
	private final PayFragment fragment;
	private final List<Message> waiting = new ArrayList<Message>();
	private Activity activity;
	private boolean paused;

	PayHandler(PayFragment fragment) {
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	final void setActivity(Activity activity) {
		this.activity = activity;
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
		if (msg.what == 0) {
			if (fragment.pollTimer != null) {
				fragment.pollTimer.cancel();
				PayFragment.clearPollTimer(fragment, fragment.pollTimer);
			}
			PayFragment.checkPayState(fragment, true, (LetvOrder) msg.obj);
		} else if (activity != null) {
			activity.finish();
		}
	}
}
