/*
 * Checks that LetvEventAgent stores page events, custom events and crashes in its database,
 * uploads them to the StubServer's statistics endpoint and deletes what was sent. setUp gives each
 * test a new EventManager, a closed database, an empty list of recorded reports and a new server.
 * The agent's work runs on TimeConsumingAsyncTask and posts back to the main looper, so settle
 * alternates between waiting on that runner and idling the looper. Tests then read
 * StatisticsApi.reports for what was sent and the database for what is still pending.
 */
package com.letv.tvos.statistics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.letv.tvos.statistics.application.TimeConsumingAsyncTask;
import com.letv.tvos.statistics.application.data.db.DBOperetor;
import com.letv.tvos.statistics.model.CrashEvent;
import com.letv.tvos.statistics.model.CustomEvent;
import com.letv.tvos.statistics.model.Event;
import com.letv.tvos.statistics.model.RedirectEvent;
import com.letv.tvos.statistics.model.StartupDurEvent;
import com.letv.tvos.statistics.model.StartupEvent;
import com.letv.tvos.statistics.util.Common;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StatisticsApi;
import stubserver.StubServer;

// the statistics need no more of the app than a plain Application
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetvEventAgentTest {

	private StubServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// each test starts with a new agent, database and server
		Thread.setDefaultUncaughtExceptionHandler(null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		DBOperetor.getInstance(activity).close();
		LetvEventAgent.eventManager = new EventManager();
		StatisticsApi.reports.clear();
		server = StubServer.start(0);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Lets the background work and what it posts to the main thread run out. */
	private static void settle() throws InterruptedException {
		// Ten rounds, each waiting up to 10 s for a no-op task on the agent's background runner
		// and then draining the main looper, so work that passes between the two several times can
		// finish.
		for (int i = 0; i < 10; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			new TimeConsumingAsyncTask<Object, Object>().start(new Runnable() {
				@Override
				public void run() {
					done.countDown();
				}
			});
			done.await(10, TimeUnit.SECONDS);
			shadowOf(getMainLooper()).idle();
		}
	}

	private List<Event> stored() {
		// Pending events of the current session, at most 500.
		return DBOperetor.getInstance(activity).selectEvents(500, Common.common_sessionId, false);
	}

	/**
	 * Searches each recorded upload's array named by list for an entry whose eid matches,
	 * returning the first hit, or null if none matches.
	 */
	private static JSONObject reported(String list, String eventId) throws Exception {
		for (String report : StatisticsApi.reports) {
			JSONArray events = new JSONObject(report).getJSONArray(list);
			for (int i = 0; i < events.length(); i++) {
				if (eventId.equals(events.getJSONObject(i).optString("eid")))
					return events.getJSONObject(i);
			}
		}
		return null;
	}

	@Test
	public void pagesAndCustomEventsGoThroughTheDatabaseToTheServer() throws Exception {
		LetvEventAgent.onResume(activity);
		LetvEventAgent.onEvent(activity, "pay_click", Collections.singletonMap("pay_name", "coin"));
		settle();
		LetvEventAgent.onPause(activity);
		settle();

		JSONObject custom = reported("events", "pay_click");
		assertTrue(custom.getString("ep").contains("coin"));
		// recorded before the time proof, reported with the proofed time
		assertTrue(Math.abs(custom.getLong("pvt") - custom.getLong("dvt")) < 60000);
		assertTrue(StatisticsApi.reports.toString().contains("\"pgn\":\"" + Activity.class.getName() + "\""));
		// After a successful upload the sent events are deleted from the database.
		assertTrue(stored().isEmpty());
	}

	@Test
	public void anUncaughtExceptionIsKeptAndReported() throws Exception {
		LetvEventAgent.onResume(activity);
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				throw new IllegalStateException("worker failed");
			}
		});
		worker.start();
		worker.join();
		// The crash is written to the database on the failing thread, before any settle.
		assertTrue(stored().get(0) instanceof CrashEvent);

		LetvEventAgent.onPause(activity);
		settle();
		assertTrue(StatisticsApi.reports.toString().contains("java.lang.IllegalStateException: worker failed"));
		assertTrue(stored().isEmpty());
	}

	@Test
	public void eventsWaitInTheDatabaseWhileTheServerIsUnreachable() throws Exception {
		// With the server stopped the upload fails and the event stays stored; after a restart the
		// next onResume sends it and deletes it.
		server.stop();
		LetvEventAgent.onResume(activity);
		LetvEventAgent.onEvent(activity, "pay_click");
		LetvEventAgent.onPause(activity);
		settle();
		assertTrue(StatisticsApi.reports.isEmpty());
		assertTrue(stored().toString(), has(stored(), "pay_click"));

		server = StubServer.start(0);
		LetvEventAgent.onResume(activity);
		settle();
		assertNotNull(reported("events", "pay_click"));
		assertFalse(has(stored(), "pay_click"));
	}

	private static boolean has(List<Event> events, String eventId) {
		for (Event event : events) {
			if (eventId.equals(event.getEventId()))
				return true;
		}
		return false;
	}

	@Test
	public void eachKindOfEventHasItsTable() {
		DBOperetor db = DBOperetor.getInstance(activity);
		List<Event> events = Arrays.asList(new CrashEvent(1, "old", "E", "stack"), new StartupEvent(1, "old", 0),
				new StartupDurEvent(1, "old", 5), new CustomEvent(1, "old", "id", 2, "pre", Collections.singletonMap("k", "v")),
				new RedirectEvent(1, "old", "page", 1, 3, "prePage"));
		db.saveEvents(events);

		List<Event> stored = db.selectEvents(500, "now", false);
		assertEquals(5, stored.size());
		// selectEvents returns the events in the order they were saved, so index 3 is the custom
		// event and index 4 the redirect event, with their extra fields intact.
		CustomEvent custom = (CustomEvent) stored.get(3);
		assertEquals("pre", custom.getPerEventID());
		assertEquals("v", custom.getExtraParameterMap().get("k"));
		assertEquals("prePage", ((RedirectEvent) stored.get(4)).getPrePageName());
		db.deleteEvents(stored);
		assertTrue(db.selectEvents(500, "now", false).isEmpty());
	}
}
