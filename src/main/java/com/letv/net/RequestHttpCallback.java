package com.letv.net;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Answer of one request of NetManager, called on the main thread: the body is parsed with Gson
 * into the given type and handed to responseSuccess; a body that does not parse gives
 * onFailure(19, ...).
 */
public abstract class RequestHttpCallback<T> {
	private final Type type;

	public RequestHttpCallback(Type type) {
		this.type = type;
	}

	public abstract void responseSuccess(T response);

	public abstract void onFailure(int errorCode, String message);

	/** Parses the body of a successful answer and reports it. */
	public void onResponse(String body) {
		T response;
		try {
			response = new Gson().fromJson(body, type);
		} catch (JsonParseException e) {
			onFailure(19, e.getMessage());
			return;
		}
		responseSuccess(response);
	}

}
