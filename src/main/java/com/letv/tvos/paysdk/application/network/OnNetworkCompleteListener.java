package com.letv.tvos.paysdk.application.network;

/**
 * Receives the outcome of an IRequest on the main thread.
 */
public interface OnNetworkCompleteListener<T> {

	/**
	 * @param responseStr the answer as the server sent it
	 */
	void onNetworkCompleteSuccess(IRequest<T> request, String responseStr);

	/**
	 * @param errorCode the server's error code, or null when no answer could be read
	 * @param statusCode the HTTP status code, or -1 after a network exception
	 */
	void onNetworkCompleteFailed(IRequest<T> request, String errorCode, int statusCode);
}
