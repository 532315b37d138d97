/*
 * A process-wide singleton owns the cached thread pool on which every IRequest does its network
 * work. start attaches the listener before starting, so the posted result always finds it.
 */
package com.letv.tvos.paysdk.application.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the requests on background threads; their listeners hear back on the main thread.
 */
public class HttpRequestManager {

	private static HttpRequestManager instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();

	private HttpRequestManager() {
	}

	public static synchronized HttpRequestManager getInstance() {
		if (instance == null) {
			instance = new HttpRequestManager();
		}
		return instance;
	}

	public <T> void start(IRequest<T> request, OnNetworkCompleteListener<T> listener) {
		request.setOnNetworkCompleteListener(listener);
		request.start();
	}

	/**
	 * Package-private, so only requests in this package can hand it work.
	 */
	void execute(Runnable task) {
		executor.execute(task);
	}
}
