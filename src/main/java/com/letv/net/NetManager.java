/*
 * A process-wide singleton sends HTTP requests for the account SDK on pooled worker threads.
 * doGet, doJsonPost and doFormPost differ only in method, content type and body, and all three
 * pass them to request. request does the whole exchange on a worker thread, reads the body from
 * the normal or the error stream, and then posts one callback call to the main thread. Each call
 * to request produces exactly one call to onResponse or onFailure.
 */
package com.letv.net;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP client of the account SDK: each request runs on a worker thread with HttpURLConnection and
 * its answer is posted to the main thread. A 2xx answer goes to RequestHttpCallback.onResponse,
 * any other status to onFailure(status, body), a failed connection to onFailure(12, message).
 */
public class NetManager {
	/**
	 * Created lazily by getInstance, which is synchronized so that concurrent first calls still
	 * share one instance.
	 */
	private static NetManager mNetManager;
	/**
	 * A cached pool reuses idle threads and otherwise starts new ones, so a slow request does not
	 * hold up the ones after it.
	 */
	private final ExecutorService mExecutor = Executors.newCachedThreadPool();
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread called doGet or
	 * a post method.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private NetManager() {
	}

	public static synchronized NetManager getInstance() {
		if (mNetManager == null) {
			mNetManager = new NetManager();
		}
		return mNetManager;
	}

	public <T> void doGet(String url, Map<String, String> header, RequestHttpCallback<T> callback) {
		request("GET", url, header, null, null, callback);
	}

	public <T> void doJsonPost(String url, Map<String, String> header, String json, RequestHttpCallback<T> callback) {
		request("POST", url, header, "application/json; charset=utf-8", json, callback);
	}

	/**
	 * Each pair is URL-encoded as key=value and the pairs are joined with '&' in map iteration
	 * order, e.g. {a: "x y", b: null} gives "a=x+y&b=". Null params give an empty body that is
	 * still posted with the form content type.
	 */
	public <T> void doFormPost(String url, Map<String, String> header, Map<String, String> params, RequestHttpCallback<T> callback) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			try {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
				}
			} catch (IOException e) {
				// URLEncoder throws only for an unknown charset, and UTF-8 is a charset every Java
				// platform must support.
				throw new IllegalStateException(e);
			}
		}
		request("POST", url, header, "application/x-www-form-urlencoded", body.toString(), callback);
	}

	private <T> void request(final String method, final String url, final Map<String, String> header,
			final String contentType, final String body, final RequestHttpCallback<T> callback) {
		mExecutor.execute(new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(15000);
					connection.setReadTimeout(15000);
					connection.setRequestMethod(method);
					if (header != null) {
						for (Map.Entry<String, String> entry : header.entrySet()) {
							connection.setRequestProperty(entry.getKey(), entry.getValue());
						}
					}
					// Only doGet passes a null body, so a GET opens no output stream. Content-Type
					// is set after the caller's headers and replaces any caller value.
					if (body != null) {
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-Type", contentType);
						OutputStream out = connection.getOutputStream();
						out.write(body.getBytes("UTF-8"));
						out.close();
					}
					final int code = connection.getResponseCode();
					// A status below 400, including 3xx, is read from the input stream. Other
					// statuses use the error stream, which may be null, and read turns that into
					// "".
					final String text = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
					connection.disconnect();
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// For example, 204 goes to onResponse, while 304 or 500 goes to
							// onFailure with that status and the body.
							if (code / 100 == 2) {
								callback.onResponse(text);
							} else {
								callback.onFailure(code, text);
							}
						}
					});
				} catch (final IOException e) {
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							// This also catches a malformed URL, because MalformedURLException is
							// an IOException.
							callback.onFailure(12, e.getMessage());
						}
					});
				}
			}
		});
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it; a null stream gives "".
	 */
	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

}
