package com.letv.tvos.statistics.task;

import android.os.Handler;

import com.letv.tvos.statistics.Config;
import com.letv.tvos.statistics.Logger;
import com.letv.tvos.statistics.application.TimeConsumingAsyncTask;
import com.letv.tvos.statistics.application.data.db.DBOperetor;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.util.Common;
import com.letv.tvos.statistics.util.TimeSyncUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Talks to the statistics server, posted to EventManager's handler. Runs before EventManager's
 * initialization has completed (switchInitialization) do nothing. A run does the request of
 * reportType: the time request (the server's time proofs the clock), or the report of the lists
 * EventManager handed over, after which the events sent leave the database. Either way the next
 * run starts with the time request again, and the handler gets 100 when the request went through,
 * 101 when not, with the request's type as arg1.
 */
public class TaskManager implements Runnable {

	private static final String TAG = "TaskManager";

	/**
	 * A placeholder (a reserved name that never resolves): no host of the statistics server is known.
	 * The system property "letv.server" sets the base.
	 */
	private static final String SERVER = "http://statistics.example";

	private static final int MESSAGE_NETWORK_RETURN_SUCCESS = 100;
	private static final int MESSAGE_NETWORK_RETURN_FAILE = 101;

	private static final int TIMEOUT = 10000;

	private static TaskManager instance;

	public Handler handler;
	/**
	 * Crash events of an earlier run wait in the database; told to the server with the next report.
	 */
	public boolean hasCrashReport = false;
	public volatile int reportType = Config.SDK_REQ_TIME;

	public List<JSONObject> pageEvents;
	public List<JSONObject> eventDurJsonObjects;
	public List<JSONObject> sessionDuration;
	public List<JSONObject> unSendExceptionEvents;
	public List<JSONObject> sesssionEvents;
	/**
	 * The events the lists were made of.
	 */
	public List<Event> sentEvents;

	private boolean initialized = false;

	public static synchronized TaskManager getInstance() {
		if (instance == null)
			instance = new TaskManager();
		return instance;
	}

	public void switchInitialization() {
		initialized = true;
	}

	@Override
	public void run() {
		if (!initialized)
			return;
		final int type = reportType;
		final String report = type == Config.SDK_REQ_REPORT ? report() : null;
		final List<Event> events = sentEvents;
		reportType = Config.SDK_REQ_TIME;
		new TimeConsumingAsyncTask<Object, Object>().start(new Runnable() {

			@Override
			public void run() {
				boolean success;
				try {
					if (type == Config.SDK_REQ_REPORT) {
						request("/statistics/report", report);
						DBOperetor.getInstance(Common.context).deleteEvents(events);
						hasCrashReport = false;
					} else {
						TimeSyncUtil.proof(new JSONObject(request("/statistics/time", null)).getLong("time"));
					}
					success = true;
				} catch (Exception e) {
					Logger.e(TAG, "request failed: " + e);
					success = false;
				}
				handler.obtainMessage(success ? MESSAGE_NETWORK_RETURN_SUCCESS : MESSAGE_NETWORK_RETURN_FAILE, type, 0)
						.sendToTarget();
			}
		});
	}

	private String report() {
		JSONObject report = new JSONObject();
		try {
			report.put("sid", Common.common_sessionId);
			report.put("pkg", Common.packageName);
			report.put("ver", Common.versionName);
			report.put("crash", hasCrashReport);
			report.put("pages", new JSONArray(pageEvents));
			report.put("events", new JSONArray(eventDurJsonObjects));
			report.put("durations", new JSONArray(sessionDuration));
			report.put("exceptions", new JSONArray(unSendExceptionEvents));
			report.put("startups", new JSONArray(sesssionEvents));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return report.toString();
	}

	/**
	 * GET when body is null, else POST of the JSON body; returns the answer, throws unless 200.
	 */
	private static String request(String path, String body) throws IOException {
		URL url = new URL(System.getProperty("letv.server", SERVER) + path);
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException(url + " answered " + code);
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
