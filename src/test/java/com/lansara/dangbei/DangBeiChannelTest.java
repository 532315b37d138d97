/*
 * Runs the channel adapter end to end under Robolectric, reading every result from the log. It
 * builds the main activity and shows an image ad and then a video ad. Each ad screen must finish
 * by itself and log ShowAdResult 1 under the Unity tag. It then pays and checks that every order
 * field reaches the pay screen's intent and that the pay screen's result is logged as PayResult 0.
 */
package com.lansara.dangbei;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;

import java.time.Duration;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class DangBeiChannelTest {

	/**
	 * Matches the whole message exactly, not a prefix, against every line logged under the tag.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(msg)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes the activity main started last, checks its class and builds it with that intent. It
	 * then advances the main looper by showTime so the ad's timer can run out.
	 */
	private static Activity showAd(Activity main, Class<?> screen, Duration showTime) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		Activity ad = (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
		shadowOf(getMainLooper()).idleFor(showTime);
		return ad;
	}

	@Test
	public void appStartAdsAndPayReportToUnity() {
		// Checked before any activity is built, so this line must be logged during application
		// setup.
		assertTrue(logged("AdSystem", "init dangbei-ad-key dangbei-ad-secret"));
		ShadowSettings.setCanDrawOverlays(true);
		Activity main = Robolectric.buildActivity(DangBeiMainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		DangBeiAdapter.InitDangBeiSDK(null);

		DangBeiAdapter.ShowImageAd();
		shadowOf(getMainLooper()).idle();
		assertTrue(showAd(main, SplashAdActivity.class, Duration.ofSeconds(3)).isFinishing());
		assertTrue(logged("Unity", "UnitySendMessage SelvalixPayRoot.ShowAdResult 1"));
		// Clearing the log makes the next ShowAdResult check see only the video ad's line, not the
		// image ad's.
		ShadowLog.clear();
		DangBeiAdapter.ShowVideoAd();
		shadowOf(getMainLooper()).idle();
		assertTrue(showAd(main, VideoAdActivity.class, Duration.ofSeconds(15)).isFinishing());
		assertTrue(logged("Unity", "UnitySendMessage SelvalixPayRoot.ShowAdResult 1"));

		HashMap<String, String> order = new HashMap<String, String>();
		for (String key : new String[] { "PID", "Pname", "Pprice", "Pdesc", "Pchannel", "order", "extra" }) {
			order.put(key, key + "-value");
		}
		DangBeiAdapter.Pay(order);
		shadowOf(getMainLooper()).idle();
		ShadowActivity.IntentForResult pay = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(DangBeiPayActivity.class.getName(), pay.intent.getComponent().getClassName());
		for (String key : order.keySet()) {
			assertEquals(order.get(key), pay.intent.getStringExtra(key));
		}
		Activity screen = Robolectric.buildActivity(DangBeiPayActivity.class, pay.intent).setup().get();
		// Hands the pay screen's own result code and intent back to main, as onActivityResult
		// would receive them.
		shadowOf(main).receiveResult(pay.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		assertTrue(logged("Unity", "UnitySendMessage SelvalixPayRoot.PayResult 0"));
	}
}
