package com.letv.tvos.statistics.application;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work off the main thread, one piece after the other in the order started, on one
 * background thread that all tasks share.
 */
public class TimeConsumingAsyncTask<Params, Result> {

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "statistics");
			thread.setDaemon(true);
			return thread;
		}
	});

	public void start(Runnable work) {
		EXECUTOR.execute(work);
	}
}
