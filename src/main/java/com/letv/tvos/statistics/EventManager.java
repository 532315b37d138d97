/*
 * Collects analytics events (page visits, custom and timed events, crashes, session starts and
 * session durations) in an in-memory list, moves them to a database, and hands them in batches to
 * a TaskManager for reporting. Callers use onPageStart/onPageEnd, onEvent, onEventStart/onEventEnd
 * and onError. The first call that passes a Context runs init, which builds a main-looper Handler
 * that both runs the TaskManager and receives its network results. sendEvents reads stored events,
 * groups them as JSON by type on a background task and posts the manager, while isFinishReport
 * keeps a single batch in flight. Clock corrections from TimeSyncUtil fill in missing proof times
 * on cached and pending events.
 */
package com.letv.tvos.statistics;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;

import com.letv.tvos.statistics.application.TimeConsumingAsyncTask;
import com.letv.tvos.statistics.application.data.db.DBOperetor;
import com.letv.tvos.statistics.exception.LetvSdkIllageArgumentException;
import com.letv.tvos.statistics.model.CrashEvent;
import com.letv.tvos.statistics.model.CustomEvent;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.model.RedirectEvent;
import com.letv.tvos.statistics.model.StartupDurEvent;
import com.letv.tvos.statistics.model.StartupEvent;
import com.letv.tvos.statistics.task.TaskManager;
import com.letv.tvos.statistics.util.Common;
import com.letv.tvos.statistics.util.TimeSyncUtil;
import com.letv.tvos.statistics.util.TimeSyncUtil.TimeProofListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

class EventManager implements TimeProofListener {

	private static final String TAG = "EventManager";

	/**
	 * Message codes handled by the Handler built in init for a report's network result; the same
	 * Handler is given to the manager.
	 */
	private static final int MESSAGE_NETWORK_RETURN_SUCCESS = 100;
	private static final int MESSAGE_NETWORK_RETURN_FAILE = 101;

	/**
	 * Maximum rows read from the database per batch in sendEvents and for crash logs at init.
	 */
	private static final int MAX_REPORT_LENGTH = 500;
	/**
	 * Milliseconds the app may stay in the background before onPageStart begins a new session.
	 */
	protected static long startTimeInterval = 30000;
	/**
	 * When true, the Context forms of onPageStart/onPageEnd also record a page event named after
	 * the Context's class.
	 */
	protected static boolean activityDurationTrack = true;

	private boolean isInitialized = false;
	Context applicationContext;

	/**
	 * Consecutive report failures, restored from shared preferences at init and zeroed after a
	 * success.
	 */
	int networkErrorTime = 0;
	/**
	 * Pages started but not yet ended; when onPageEnd brings it to zero the app is treated as gone
	 * to the background.
	 */
	int startedPageCount = 0;
	/**
	 * Time at which startedPageCount last reached zero; 0 until then, so the first onPageStart
	 * always starts a session.
	 */
	private long appToBackgroundTimePoint = 0L;
	private StartupEvent appStartUpEvent;
	/**
	 * Session duration event created by reset; its stay time is filled in when the last page ends.
	 */
	StartupDurEvent appStartupDurEvent;
	/**
	 * Name of the most recently started page, stored as the previous page of the next page event;
	 * "root" before any page starts.
	 */
	private String perPageName = "root";
	/**
	 * JSON keys used for each event in the payload built by sendEvents.
	 */
	public static final String CUSTOM_DUR = "edur";
	public static final String EVENT_PARAMS = "ep";
	public static final String SESSION = "sid";
	public static final String DEVICE_TIME = "dvt";
	public static final String STAYDUR = "dur";
	public static final String PAGE_TYPE = "pgt";
	public static final String PAGE_NAME = "pgn";
	public static final String PRE_PAGE_NAME = "ppn";
	public static final String PRE_EVENT_ID = "peid";
	public static final String EXCEPTION_NAME = "en";
	public static final String EXCEPTION_STACK = "es";
	public static final String EVENT_ID = "eid";
	public static final String STAY_TIME = "st";
	public static final String PROVEN_TIME = "pvt";

	Handler handler;
	/**
	 * True when no report is in flight; sendEvents clears it and network results set it again.
	 */
	boolean isFinishReport = true;

	/**
	 * Events not yet written to the database, guarded by their own monitor in saveEventToCache and
	 * saveEventToDatBase.
	 */
	List<Event> unSendEvents = new LinkedList<Event>();
	/**
	 * Events begun but not ended, keyed by custom event id or page name; a second start with the
	 * same key replaces the first.
	 */
	private HashMap<String, Event> unFinshedEvents = new HashMap<String, Event>();

	private HashMap<String, Event> viewEventHashMap = new HashMap<String, Event>();

	TaskManager manager = TaskManager.getInstance();
	/**
	 * Crash logs loaded from the database during init.
	 */
	private List<CrashEvent> unSendCrashEvents = new LinkedList<CrashEvent>();

	/**
	 * Used only to log the background time point.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	public EventManager() {
	}

	/**
	 * Starts a new session: a fresh random session id, a duration event and a startup event
	 * sharing one proof time. The startup event goes straight to the database instead of the
	 * cache, and flush then runs the manager.
	 */
	private void reset(Context context) {

		Common.common_sessionId = UUID.randomUUID().toString();
		appStartupDurEvent = new StartupDurEvent(TimeSyncUtil.currentProofedTimeMillis(), Common.common_sessionId, 0);

		appStartUpEvent = new StartupEvent(appStartupDurEvent.getProofTime(), Common.common_sessionId, 0);

		Logger.i(TAG, "create StartupEvent " + context.getClass().getName() + "  appStartUpEvent  " + appStartUpEvent);

		DBOperetor.getInstance(applicationContext).saveStartupEvent(appStartUpEvent);

		flush();
	}

	/**
	 * Called after every onEvent; the context argument is not used.
	 */
	public void captureEvent(final Context context) {
		// 判断发送策略
		if (Config.reportPolicy == 1) {
			flush();
		}
		// 缓存事件过多时写入数据库
		if (unSendEvents.size() > 50) {
			// The spill happens once the cache holds 51 or more events.
			saveEventToDatBase();
		}
	}

	/**
	 * Runs the manager on the main looper; before init the handler is null and nothing happens.
	 */
	public void flush() {

		Logger.i(TAG, "==强制发送=flush()===");
		if (handler != null) {
			handler.post(manager);
		}
	}

	private void init(Context context) {

		this.applicationContext = context.getApplicationContext();
		// Runs on the main looper, so the message handling, the manager and the database writes
		// posted here all share one thread.
		handler = new Handler(applicationContext.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {

				case MESSAGE_NETWORK_RETURN_SUCCESS:

					Logger.i(TAG, "MESSAGE_NETWORK_RETURN_SUCCESS");
					// Only a success for a report request reopens sendEvents; other request kinds
					// leave isFinishReport as it was.
					if (msg.arg1 == Config.SDK_REQ_REPORT)
						isFinishReport = true;
					if (unFinshedEvents.size() > 0) {
						for (Event e : unFinshedEvents.values()) {
							// Pending events without a previous page get the current perPageName.
							if (e.getPrePageName() == null) {
								e.setPrePageName(perPageName);
								Logger.i(TAG, "   unfinishedEvent  ");
							}
						}

					}
					Common.checkInitialization();
					manager.switchInitialization();
					Logger.d(TAG, " InitializationCompleted");

					// 重置计数器
					networkErrorTime = 0;
					SharedPreferences settings = applicationContext.getSharedPreferences(Config.SHARED_PREF_SETTINGS_NAME,
							Context.MODE_PRIVATE);
					if (settings.getInt("network_error_time", 0) != 0) {
						settings.edit().putInt("network_error_time", 0).commit();
					}
					// Asks for the next batch now that the previous one has been accepted.
					sendEvents(false);
					// Stores the day index, the current millis divided by one day; for example
					// 172800000 ms gives 2. It is written only when the day changes.
					if (settings.getLong("timeproof_timestamp", 0) != (System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS)) {
						settings.edit().putLong("timeproof_timestamp", System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS).commit();

					}
					break;

				case MESSAGE_NETWORK_RETURN_FAILE:
					Logger.i("LetvEventAgent", "MESSAGE_NETWORK_RETURN_FAILE");
					// Post-increment compares the old count: with a limit of 3, failures one to
					// three spill the cache to the database and the fourth resets the count to 0
					// without spilling.
					if ((networkErrorTime++) < Config.MAX_NETWORK_ERROR_TIME) {
						saveEventToDatBase();
					} else {
						networkErrorTime = 0;
						SharedPreferences settings1 = applicationContext.getSharedPreferences(Config.SHARED_PREF_SETTINGS_NAME, Context.MODE_PRIVATE);
						settings1.edit().putInt("network_error_time", 0).commit();
					}
					// Set on every failure, whatever the request kind, so a later sendEvents can
					// try again.
					isFinishReport = true;
					Common.checkInitialization();

					manager.switchInitialization();
					break;
				}
			}
		};
		// The manager reports network results back through this Handler.
		manager.handler = handler;
		Common.init(this.applicationContext);

		Config.init(this.applicationContext);

		CrashHandler crashHandler = new CrashHandler();
		crashHandler.init(this.applicationContext);

		NetWorkState.init(this.applicationContext);
		// Registration failures are swallowed, so init still completes without connectivity
		// updates.
		try {
			applicationContext.registerReceiver(new NetWorkState(), new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
		} catch (Exception e) {

		}

		TimeSyncUtil.init(this.applicationContext);
		// Clock corrections arrive in onTimeProofed.
		TimeSyncUtil.setTimeProofListener(this);
		// Posted rather than run inline, so the crash-log read and counter restore happen on the
		// looper after init returns.
		handler.post(new Runnable() {

			@Override
			public void run() {

				List<CrashEvent> crashEvents = DBOperetor.getInstance(applicationContext).selectCrashLogs(MAX_REPORT_LENGTH, null);
				if (crashEvents != null && crashEvents.size() > 0) {
					synchronized (unSendCrashEvents) {
						unSendCrashEvents.addAll(crashEvents);
					}
					// Tells the manager that crash logs are waiting to be sent.
					manager.hasCrashReport = true;
				}

				// 重置计数器
				networkErrorTime = 0;
				SharedPreferences settings = applicationContext.getSharedPreferences(Config.SHARED_PREF_SETTINGS_NAME,
						Context.MODE_PRIVATE);
				// Restores the failure count persisted by earlier runs, replacing the zero set
				// just above.
				networkErrorTime = settings.getInt("network_error_time", 0);
				Common.checkInitialization();

				manager.switchInitialization();
			}
		});
		// Set at the end, so prepare calls init only once.
		isInitialized = true;
		Logger.i("LetvEventAgent", "Agent init");

	}
	

	/**
	 * The flag is passed to selectEvents to choose which stored events form the batch.
	 */
	final void sendEvents(boolean isAppExitRealEvent) {
		Logger.i(TAG, "Common.common_sessionId: " + Common.common_sessionId);
		final List<Event> events = DBOperetor.getInstance(applicationContext).selectEvents(MAX_REPORT_LENGTH,
				Common.common_sessionId, isAppExitRealEvent);
		// An empty batch or a report already in flight ends the call without touching
		// isFinishReport.
		if (events.isEmpty() || !isFinishReport)
			return;
		// Cleared before the background task starts, so a second call made while this batch is
		// being built returns early. The report's result sets it back to true.
		isFinishReport = false;

		Logger.i(TAG, "Pending send events:" + events.size());
		for (int i = 0; i < events.size(); i++) {
			Event event = events.get(i);
			if (event instanceof StartupEvent)
				Logger.i(TAG, "StartupEvent : " + event);
		}
		final List<JSONObject> pageEventsList = new ArrayList<JSONObject>();

		final List<JSONObject> eventDurJsonObjects = new ArrayList<JSONObject>();

		final List<JSONObject> duartionJsonObjects = new ArrayList<JSONObject>();

		final List<JSONObject> exceptionJsonObjects = new ArrayList<JSONObject>();

		final List<JSONObject> startupEventJsonObjects = new ArrayList<JSONObject>();
		// JSON is built off the main thread; the result is handed to the manager by posting it
		// back to the Handler.
		new TimeConsumingAsyncTask<Object, Object>().start(new Runnable() {

			@Override
			public void run() {

				// Every event carries id, device time and proof time; a JSON error skips only that
				// event and the rest are still grouped.
				for (Event event : events) {
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put(EVENT_ID, event.getEventId());
						jsonObject.put(DEVICE_TIME, event.getDeviceTime());
						jsonObject.put(PROVEN_TIME, event.getProofTime());

						// Crash events are matched first and go to the exception list with name
						// and stack.
						if (event instanceof CrashEvent) {

							jsonObject.put(EXCEPTION_NAME, ((CrashEvent) event).getExceptionName());
							jsonObject.put(EXCEPTION_STACK, ((CrashEvent) event).getExceptionStack());
							exceptionJsonObjects.add(jsonObject);
						} else {
							if (event instanceof RedirectEvent) {
								RedirectEvent redirectEvent = (RedirectEvent) event;
								jsonObject.put(STAYDUR, redirectEvent.getStayTime());
								// Type 0 becomes page type 1 and any other type becomes 2.
								jsonObject.put(PAGE_TYPE, redirectEvent.getType() == 0 ? 1 : 2);
								jsonObject.put(PAGE_NAME, redirectEvent.getPageName());
								jsonObject.put(PRE_PAGE_NAME, redirectEvent.getPrePageName());
								pageEventsList.add(jsonObject);

							} else if (event instanceof StartupEvent) {
								// Startup events carry only the three common keys.
								startupEventJsonObjects.add(jsonObject);
							} else if (event instanceof CustomEvent) {
								CustomEvent customEvent = (CustomEvent) event;

								jsonObject.put(EVENT_PARAMS, customEvent.getExtraParameterMap());
								jsonObject.put(PAGE_NAME, customEvent.getPageName());
								jsonObject.put(PRE_PAGE_NAME, customEvent.getPrePageName());
								jsonObject.put(STAYDUR, customEvent.getStayTime());
								jsonObject.put(CUSTOM_DUR, customEvent.getDuration());
								eventDurJsonObjects.add(jsonObject);
							} else if (event instanceof StartupDurEvent) {
								jsonObject.put(STAYDUR, event.getStayTime());
								duartionJsonObjects.add(jsonObject);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				manager.pageEvents = pageEventsList;

				manager.eventDurJsonObjects = eventDurJsonObjects;
				manager.sessionDuration = duartionJsonObjects;
				manager.unSendExceptionEvents = exceptionJsonObjects;
				manager.sesssionEvents = startupEventJsonObjects;
				// The raw events go with the JSON lists, along with the request kind that the
				// success handler checks.
				manager.sentEvents = events;

				manager.reportType = Config.SDK_REQ_REPORT;
				handler.post(manager);
			}
		});

	}

	/**
	 * Throws on a null context; otherwise runs init once.
	 */
	private void prepare(Context context) {

		if (context == null)
			throw new LetvSdkIllageArgumentException("Context must not be null");

		if (!isInitialized)
			init(context);
	}

	/**
	 * Writes the stack trace into an in-memory buffer and records it as a crash event stamped with
	 * device time. If building it fails the original exception's trace is printed, and the stream
	 * is always closed.
	 */
	public void onError(Context context, final Exception e) {

		Logger.i(TAG, "onError" + e.toString());
		PrintStream printStream = null;

		try {

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			printStream = new PrintStream(baos);
			e.printStackTrace(printStream);
			onEvent(context, new CrashEvent(TimeSyncUtil.currentTimeMillis(), Common.common_sessionId, e.getClass()
					.getName(), baos.toString()));
		}

		catch (Exception ex) {

			e.printStackTrace();

		} finally {

			if (printStream != null) {
				printStream.close();
			}
		}

	}

	/**
	 * Records a crash event named "unknowException" whose stack is the given message.
	 */
	public void onError(Context context, final String exceptionMessage) {

		Logger.i(TAG, "onError" + exceptionMessage);
		onEvent(context, new CrashEvent(TimeSyncUtil.currentTimeMillis(), Common.common_sessionId, "unknowException",
				exceptionMessage));
	}

	/**
	 * A null event still initialises and runs captureEvent, which the page methods rely on; a null
	 * context only logs an error.
	 */
	public void onEvent(Context context, final Event event) {

		if (event != null) {

			Logger.i(TAG, "onEvent" + event.toString());
		} else {
			Logger.i(TAG, "onEvent");
		}

		if (context != null) {
			prepare(context);

			if (event != null) {
				saveEventToCache(event);
			}

			captureEvent(context);
		} else {
			Logger.e(TAG, "context should not be null");
		}

	}

	/**
	 * A null or empty event id logs an error and records nothing.
	 */
	public void onEvent(Context context, String eventID, long duration, String perEventID, Map<String, String> parameterMap) {

		if (eventID != null && !"".equals(eventID)) {

			CustomEvent customEvent = new CustomEvent(TimeSyncUtil.currentProofedTimeMillis(), Common.common_sessionId,
					eventID, duration, perEventID, parameterMap);
			Logger.i(TAG, "onEvent" + customEvent.getClass().getName());
			onEvent(context, customEvent);
		} else
			Log.e("LetvEventAgent", "eventID must not be null");

	}

	/**
	 * Same as the form above but passes a type to the CustomEvent.
	 */
	public void onEvent(Context context, String eventID, long duration, String perEventID, Map<String, String> parameterMap,
			int type) {

		if (eventID != null && !"".equals(eventID)) {

			CustomEvent customEvent = new CustomEvent(TimeSyncUtil.currentProofedTimeMillis(), Common.common_sessionId,
					eventID, duration, perEventID, parameterMap, type);
			Logger.i(TAG, "onEvent" + customEvent.getClass().getName());
			onEvent(context, customEvent);
		} else
			Log.e("LetvEventAgent", "eventID must not be null");

	}

	/**
	 * Duration is current millis minus the start's device time; a start at 10000 ended at 12500
	 * gives 2500. The id and parameters from the start are replaced only when the new values are
	 * non-null, and the entry is removed before it is recorded.
	 */
	public void onEventEnd(Context context, String eventID, String perEventID, Map<String, String> parameterMap) {

		if (eventID != null && !"".equals(eventID)) {
			CustomEvent eventDurEvent = (CustomEvent) unFinshedEvents.get(eventID);

			if (eventDurEvent != null) {
				eventDurEvent.setDuration(System.currentTimeMillis() - eventDurEvent.getDeviceTime());
				if (perEventID != null) {
					eventDurEvent.setPerEventID(perEventID);
				}
				if (parameterMap != null) {
					eventDurEvent.setExtraParameterMap(parameterMap);
				}
				unFinshedEvents.remove(eventID);

				onEvent(context, eventDurEvent);
				Logger.i("LetvEventAgent", eventID + "end" + eventDurEvent);
			} else {
				Logger.e("LetvEventAgent",
						eventID + " end error，have you call onEventBegin（） before this");

			}

		}
		else
			Log.e("LetvEventAgent", "eventID must not be null");

	}

	/**
	 * The event is held in unFinshedEvents and not cached; it is recorded only when onEventEnd
	 * runs with the same id.
	 */
	public void onEventStart(Context context, String eventID, String perEventID, Map<String, String> parameterMap) {

		if (eventID != null && !"".equals(eventID)) {
			CustomEvent eventDurEvent = new CustomEvent(TimeSyncUtil.currentProofedTimeMillis(), Common.common_sessionId,
					eventID, 0, perEventID, parameterMap);
			unFinshedEvents.put(eventID, eventDurEvent);
			Logger.i(TAG, "onEventStart" + eventDurEvent.getClass().getName());
		}
		else
			Log.e("LetvEventAgent", "eventID must not be null");

	}

	public void onPageEnd(Context context) {

		Logger.i(TAG, "===onPageEnd===" + context.getClass().getName());
		// Ensures init before the page bookkeeping below.
		onEvent(context, null);

		if (context == null) {

			throw new LetvSdkIllageArgumentException("context must not be null");
		}
		if (activityDurationTrack)
			onPageEnd(context.getClass().getName());

		// Each call lowers the count whether or not a matching onPageStart ran.
		startedPageCount--;

		Logger.i(TAG, "    onPageEnd  startedPageCount " + startedPageCount + "   context.getClass().getName(): "
				+ context.getClass().getName());

		if (startedPageCount == 0) {
			appToBackgroundTimePoint = System.currentTimeMillis();
			Logger.i(TAG, "=end==appToBackgroundTimePoint===" + appToBackgroundTimePoint + "   classname: "
					+ context.getClass().getName());
			// Session stay time is now minus the session's device time, cached as soon as the last
			// page ends.
			appStartupDurEvent.setStayTime(System.currentTimeMillis() - appStartupDurEvent.getDeviceTime());
			saveEventToCache(appStartupDurEvent);
		}

	}

	/**
	 * Finds the page held by onPageStart(String), sets type 1 and its stay time, and caches it; a
	 * page started at 5000 and ended at 8000 stays 3000.
	 */
	public void onPageEnd(String pageName) {

		Logger.i(TAG, "onPageEnd" + pageName);
		if (applicationContext == null)
			throw new IllegalStateException("you must call onPause(Context) in your activity first ");
		if (pageName != null) {
			RedirectEvent redirectEvent = (RedirectEvent) unFinshedEvents.get(pageName);
			if (redirectEvent != null) {

				redirectEvent.setType(1);
				redirectEvent.setStayTime(System.currentTimeMillis() - redirectEvent.getDeviceTime());
				unFinshedEvents.remove(redirectEvent.getPageName());
				saveEventToCache(redirectEvent);
			} else
				Logger.e("LetvEventAgent", "you must call onPause(String) first ");
		} else
			Logger.e("LetvEventAgent", "pageName must not be null or empty");

	}

	public void onPageStart(Context context) {

		Logger.i(TAG, "onPageStart" + context + "  context.getClass().getName():  " + context.getClass().getName());
		onEvent(context, null);
		// Background at 100000 and resumed at 125000 gives 25000, not over 30000, so the session
		// continues; resumed at 140000 it starts a new one. onEvent above ensures the handler
		// exists for reset.
		if (System.currentTimeMillis() - appToBackgroundTimePoint > startTimeInterval) {
			Logger.i(TAG, "appToBackgroundTimePoint: " + simpleDateFormat.format(new Date(appToBackgroundTimePoint)));
			reset(context);
		}
		// Incremented after any reset so the new session counts this page.
		startedPageCount++;

		if (activityDurationTrack)
			onPageStart(context.getClass().getName());
	}

	/**
	 * Creates two page events for the same page: one cached at once, the other held until
	 * onPageEnd fills in its stay time.
	 */
	public void onPageStart(String pageName) {

		Logger.i(TAG, "onPageStart" + pageName);
		if (applicationContext == null) {

			throw new IllegalStateException("you must call onPause(Context) in your activity first ");
		}
		if (pageName != null) {

			RedirectEvent lastTimeRedirectEvent = new RedirectEvent(TimeSyncUtil.currentProofedTimeMillis(),
					Common.common_sessionId, pageName, 0, 1, perPageName);
			RedirectEvent redirectEvent = new RedirectEvent(TimeSyncUtil.currentProofedTimeMillis(),
					Common.common_sessionId, pageName, 1, 1, perPageName);
			unFinshedEvents.put(redirectEvent.getPageName(), redirectEvent);

			// Updated after both events are built, so both record the page shown before this one.
			perPageName = pageName;
			saveEventToCache(lastTimeRedirectEvent);
		}
		else
			Logger.e("LetvEventAgent", "pageName must not be null or empty");

	}

	@Override
	public void onTimeProofed(long timeProof, final long difference) {

		Logger.i("LetvEventAgent", "Time Proofed proofTime :" + timeProof + "timeDifference :" + difference);
		List<Event> temProofTimeNullEvents = new ArrayList<Event>();
		for (Event event : unSendEvents) {
			if (event.getProofTime() == 0) {
				event.setProofTime(event.getDeviceTime() + difference);
				temProofTimeNullEvents.add(event);
			}
		}

		for (Entry<String, Event> item : unFinshedEvents.entrySet()) {
			Event unfinishedEvent = item.getValue();
			if (unfinishedEvent.getProofTime() == 0) {
				unfinishedEvent.setProofTime(unfinishedEvent.getDeviceTime() + difference);
			}
		}

		if (temProofTimeNullEvents.size() > 0) {
			handler.post(new Runnable() {

				@Override
				public void run() {
					DBOperetor.getInstance(applicationContext).updateEvents(temProofTimeNullEvents);
				}
			});

		}
	}

	public void saveEventToCache(Event event) {
		synchronized (unSendEvents) {
			unSendEvents.add(event);
		}

	}

	/**
	 * Copies and clears the cache under its lock, then writes the copy on the looper thread, so
	 * events added meanwhile stay for the next spill.
	 */
	public void saveEventToDatBase() {
		final List<Event> events = new ArrayList<Event>();
		synchronized (unSendEvents) {
			events.addAll(unSendEvents);
			unSendEvents.clear();
		}
		if (events.size() > 0) {
			handler.post(new Runnable() {

				@Override
				public void run() {

					DBOperetor.getInstance(applicationContext).saveEvents(events);
				}
			});

		}
	}

}
