/*
 * A request is built with Builder and started through HttpRequestManager.start or start(). On a
 * pool thread, execute sends with retries, parses a 200 answer into a ResultObject (with the
 * parser if one is set, else with Gson and modelType), and posts exactly one listener call to the
 * main thread. responseObject, httpCode, netException and errorMessage are written on the worker
 * thread before that post. The listener reads them through the getters.
 */
package com.letv.tvos.paysdk.application.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.letv.tvos.paysdk.application.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request to the pay server. The answer is a ResultObject whose entity becomes the response
 * object. With custom rules, an answer whose resultStatus is not success counts as failed.
 */
public class IRequest<T> {

	private static final String TAG = "IRequest";
	private static final int TIMEOUT = 15 * 1000;

	public enum RequestMethod {
		GET, POST
	}

	public enum RequestProtocol {
		HTTP, HTTPS
	}

	/** Turns an answer into its ResultObject, where plain Gson does not serve. */
	public interface Parser<T> {
		ResultObject<T> parse(String response) throws Exception;
	}

	private RequestMethod requestMethod = RequestMethod.GET;
	private RequestProtocol requestProtocol = RequestProtocol.HTTP;
	private String urlString;
	/**
	 * The number of extra attempts after an IOException; 0 means a single attempt.
	 */
	private int retryNumber;
	private Map<String, String> paramsMap;
	private Object postObject;
	/**
	 * Must describe the whole ResultObject of T, because Gson parses the entire answer into this
	 * type when no parser is set.
	 */
	private Type modelType;
	private boolean useCustomRules;
	private Parser<T> parser;
	/** The caller's mark on the request (the QR payment's state check: whether it is a quick pay). */
	private Object tag;
	private OnNetworkCompleteListener<T> listener;

	private T responseObject;
	private int httpCode;
	private boolean netException;
	private String errorMessage;

	public void start() {
		HttpRequestManager.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	private void execute() {
		String response = null;
		// Only a thrown IOException causes a retry. Any answer, even an error status, gives a
		// non-null response and ends the loop. With retryNumber 2, for example, there are at most
		// three sends.
		for (int i = 0; i <= retryNumber && response == null; i++) {
			try {
				// Cleared before each attempt, so a later successful attempt hides an earlier
				// network failure.
				netException = false;
				response = send();
			} catch (IOException e) {
				Logger.e(TAG, urlString + ": " + e);
				netException = true;
				httpCode = -1;
			}
		}
		String errorCode = null;
		boolean success = false;
		// Only status 200 is parsed. A 201 or 404, for example, goes to onNetworkCompleteFailed
		// with a null errorCode and that status.
		if (response != null && httpCode == HttpURLConnection.HTTP_OK) {
			try {
				ResultObject<T> result = parser != null ? parser.parse(response)
						: new Gson().<ResultObject<T>> fromJson(response, modelType);
				// Gson returns null for an empty body, and that case fails with a null errorCode.
				if (result == null) {
					errorCode = null;
				} else if (useCustomRules && result.resultStatus != ResultObject.STATUS_SUCCESS) {
					errorCode = result.errorCode;
					errorMessage = result.errorMessage;
				} else {
					responseObject = result.entity;
					success = true;
				}
			} catch (Exception e) {
				// A parse failure leaves success false and responseObject unset, so the listener
				// hears failure with status 200.
				Logger.e(TAG, urlString + ": " + e);
			}
		}
		final boolean ok = success;
		final String answer = response;
		final String code = errorCode;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// With no listener, the outcome is dropped, but the getters still show the result
				// fields.
				if (listener == null) {
					return;
				}
				if (ok) {
					listener.onNetworkCompleteSuccess(IRequest.this, answer);
				} else {
					listener.onNetworkCompleteFailed(IRequest.this, code, httpCode);
				}
			}
		});
	}

	private String send() throws IOException {
		String query = encode(paramsMap);
		String address = UrlSet.getBase() + urlString;
		if (requestProtocol == RequestProtocol.HTTPS) {
			// Only a leading "http:" is rewritten, so a base that is already https stays
			// unchanged.
			address = address.replaceFirst("^http:", "https:");
		}
		if (requestMethod == RequestMethod.GET && query.length() > 0) {
			// For example, "/pay/order/state" with {id: 7} becomes base + "/pay/order/state?id=7";
			// '&' is used when the path already has a query.
			address += (address.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(requestMethod.name());
			if (requestMethod == RequestMethod.POST) {
				byte[] body;
				// For a POST with a post object, the form parameters are neither sent in the body
				// nor put on the address.
				if (postObject != null) {
					body = new Gson().toJson(postObject).getBytes("UTF-8");
					connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				} else {
					body = query.getBytes("UTF-8");
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				}
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// Set before the body is read; if the read then throws, execute overwrites it with -1.
			httpCode = connection.getResponseCode();
			// The error stream can be null, which gives an empty response string.
			InputStream in = httpCode < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					bytes.write(buffer, 0, n);
				}
				in.close();
			}
			String response = bytes.toString("UTF-8");
			Logger.i(TAG, requestMethod + " " + urlString + ": " + httpCode);
			return response;
		} finally {
			// Runs even when the write or the read throws, so each attempt releases its
			// connection.
			connection.disconnect();
		}
	}

	/**
	 * Encodes as key=value joined by '&'. A null value gives "key=", and a null map gives "".
	 */
	private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(entry.getValue() == null ? "" : URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return query.toString();
	}

	public void setOnNetworkCompleteListener(OnNetworkCompleteListener<T> listener) {
		this.listener = listener;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return tag;
	}

	public T getResponseObject() {
		return responseObject;
	}

	public int getHttpCode() {
		return httpCode;
	}

	public boolean getNetException() {
		return netException;
	}

	/** The server's message for a failed answer. */
	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Every setter writes into one shared instance, so create returns that same object each time
	 * it is called.
	 */
	public static class Builder<T> {

		private final IRequest<T> request = new IRequest<T>();

		public Builder<T> setRequestMethod(RequestMethod requestMethod) {
			request.requestMethod = requestMethod;
			return this;
		}

		public Builder<T> setRequestProtocol(RequestProtocol requestProtocol) {
			request.requestProtocol = requestProtocol;
			return this;
		}

		public Builder<T> setUrlString(String urlString) {
			request.urlString = urlString;
			return this;
		}

		public Builder<T> setRetryNumber(int retryNumber) {
			request.retryNumber = retryNumber;
			return this;
		}

		public Builder<T> setParamsMap(Map<String, String> paramsMap) {
			request.paramsMap = paramsMap;
			return this;
		}

		/** The body of a POST, sent as JSON instead of the form parameters. */
		public Builder<T> setPostObject(Object postObject) {
			request.postObject = postObject;
			return this;
		}

		public Builder<T> setModelType(Type modelType) {
			request.modelType = modelType;
			return this;
		}

		public Builder<T> setUseCustomRules(boolean useCustomRules) {
			request.useCustomRules = useCustomRules;
			return this;
		}

		public Builder<T> setParser(Parser<T> parser) {
			request.parser = parser;
			return this;
		}

		public IRequest<T> create() {
			return request;
		}
	}
}
