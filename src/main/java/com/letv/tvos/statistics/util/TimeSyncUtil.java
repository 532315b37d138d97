package com.letv.tvos.statistics.util;

import android.content.Context;
import android.os.Handler;

/**
 * The server's time: once the server has told it (proof), the proofed time is the device's time
 * plus the difference; before that it is 0, and the listener is told on the main thread when the
 * proof comes.
 */
public class TimeSyncUtil {

	public interface TimeProofListener {
		void onTimeProofed(long timeProof, long difference);
	}

	private static Handler mainHandler;
	private static TimeProofListener timeProofListener;
	private static volatile boolean proofed = false;
	private static volatile long difference = 0;

	public static void init(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public static void setTimeProofListener(TimeProofListener listener) {
		timeProofListener = listener;
	}

	/**
	 * The server's time when it answered the time request.
	 */
	public static void proof(final long serverTime) {
		final long timeDifference = serverTime - System.currentTimeMillis();
		difference = timeDifference;
		proofed = true;
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				if (timeProofListener != null)
					timeProofListener.onTimeProofed(serverTime, timeDifference);
			}
		});
	}

	public static long currentProofedTimeMillis() {
		return proofed ? System.currentTimeMillis() + difference : 0;
	}

	/**
	 * The best time known: the proofed one, else the device's.
	 */
	public static long currentTimeMillis() {
		return System.currentTimeMillis() + difference;
	}
}
