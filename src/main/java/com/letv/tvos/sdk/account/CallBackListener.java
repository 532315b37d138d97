package com.letv.tvos.sdk.account;

/** Result of one request of the account SDK, called on the main thread. */
public interface CallBackListener<T> {

	void onSuccess(T result);

	void onFailed(int errorCode, String message);

}
