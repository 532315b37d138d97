/*
 * Runs the Letv channel's Unity bridge and its player activity against the store from
 * StoreTestSupport, with the game-center app at version 3014. Login answers are replayed as the
 * activity's result, and the pay screen is really opened, loaded and then backed out of. Results
 * reach Unity as log lines under the Unity tag, which unityMessage reads back, or show up as
 * toasts for the player activity.
 */
package com.selvalix.sdk.letv;

import static android.os.Looper.getMainLooper;
import static com.letv.tvos.sdk.StoreTestSupport.ACCOUNT;
import static com.letv.tvos.sdk.StoreTestSupport.await;
import static com.letv.tvos.sdk.StoreTestSupport.startStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lansara.dangbei.DangBeiMainActivity;
import com.letv.tvos.paysdk.appmodule.paynew.PayHomeActivity;

import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LetvChannelTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Reset so that each test's first activity becomes the adapter's context.
		LetvAdapter.mContext = null; // the adapter keeps the first activity of the process
		server = startStore(3014);
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
		// Runs what the activity posts at start, then drops the intents it started so each test
		// sees only its own.
		shadowOf(getMainLooper()).idle();
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	/** The game-center app answers the login intent that the activity sent. */
	private static void answerLogin(Activity activity, int resultCode) {
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.letv.gamecenter.login", login.intent.getAction());
		assertEquals(56, login.requestCode);
		shadowOf(activity).receiveResult(login.intent, resultCode,
				new Intent().putExtra("INTENT_EXTRA_KEY_RESULT_STRING", ACCOUNT));
		shadowOf(getMainLooper()).idle();
	}

	/** Backs out of the pay screen that the activity opened, once its payments are shown. */
	private static void giveUpPay(Activity activity) throws InterruptedException {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayHomeActivity.class.getName(), intent.getComponent().getClassName());
		PayHomeActivity home = Robolectric.buildActivity(PayHomeActivity.class, intent).setup().get();
		// Waits until the pay screen has loaded its payment options from the server before backing
		// out.
		await(() -> home.getPaymentModels() != null);
		home.onBackPressed();
		shadowOf(getMainLooper()).idle();
	}

	private static String unityMessage(String method) {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage SelvalixPayRoot." + method + " ")) {
				// Skips the 17-character prefix and then the target, so "UnitySendMessage
				// SelvalixPayRoot.LoginResult 0" gives "0"; when several lines match, the last one
				// wins.
				last = item.msg.substring(item.msg.indexOf(' ', 17) + 1);
			}
		}
		return last;
	}

	@Test
	public void unityLogsInChecksTheLoginAndPays() throws Exception {
		DangBeiMainActivity game = start(DangBeiMainActivity.class); // the launcher
		LetvAdapter.InitLetvSDK(game, "app-key");
		assertFalse(LetvAdapter.IsLogin());
		// InitLetvSDK itself sends a login intent; answering it with result code 0 reports 0 to
		// Unity.
		answerLogin(game, 0);
		assertEquals("0", unityMessage("LoginResult"));

		LetvAdapter.Login();
		answerLogin(game, 10);
		assertEquals("{\"userId\":\"u1\"\"userName\":\"player\"}", unityMessage("LoginResult"));
		assertTrue(LetvAdapter.IsLogin());
		assertNull(unityMessage("PayResult")); // the login answers are not channel A's payment

		HashMap<String, String> info = new HashMap<String, String>();
		info.put("id", "gem100");
		info.put("name", "100 gems");
		info.put("price", "6.00");
		info.put("image", "");
		info.put("count", "1");
		LetvAdapter.Pay(info);
		giveUpPay(game);
		// Backing out of the pay screen reports 0 as the pay result.
		assertEquals("0", unityMessage("PayResult"));
	}

	@Test
	public void playerActivityLogsInAndPaysWithToasts() throws Exception {
		LetvUnityPlayerActivity player = start(LetvUnityPlayerActivity.class);
		player.Login();
		answerLogin(player, 10);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		player.Pay();
		giveUpPay(player);
		// Giving up the payment ends in a failure toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败："));

		assertFalse(start(MainTestActivity.class).isFinishing());
	}
}
