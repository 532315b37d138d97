package com.selvalix.sdk.letv;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.letv.tvos.paysdk.appmodule.paynew.PayHomeActivity;
import com.selvalix.unityadapt.UnityAdaptActivity;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LetvChannelTest {
	private static final String ACCOUNT = "{\"entity\":{\"userId\":\"u1\",\"username\":\"player\",\"ssoUid\":1234,"
			+ "\"access_token\":\"token-1\",\"extra\":{\"nickname\":\"Nick\"}}}";

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		for (String name : new String[] { "mShareProfenceUtils", "mSharedPreferences" }) {
			Field field = Class.forName("com.letv.tvos.sdk.account.utils.ShareProfenceUtils").getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null); // the last test's preferences are left behind
		}
		LetvAdapter.mContext = null; // the adapter keeps the first activity of the process
		server = StubServer.start(0);
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo gameCenter = new PackageInfo();
		gameCenter.packageName = "com.letv.tvos.gamecenter";
		gameCenter.versionCode = 3014;
		shadowOf(app.getPackageManager()).installPackage(gameCenter);
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static <T extends Activity> T start(Class<T> type) {
		T activity = Robolectric.buildActivity(type).setup().get();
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

	/** Backs out of the pay screen that the activity opened. */
	private static void giveUpPay(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PayHomeActivity.class.getName(), intent.getComponent().getClassName());
		Robolectric.buildActivity(PayHomeActivity.class, intent).setup().get().onBackPressed();
		shadowOf(getMainLooper()).idle();
	}

	private static String unityMessage(String method) {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage SelvalixPayRoot." + method + " ")) {
				last = item.msg.substring(item.msg.indexOf(' ', 17) + 1);
			}
		}
		return last;
	}

	@Test
	public void unityLogsInChecksTheLoginAndPays() {
		UnityAdaptActivity game = start(UnityAdaptActivity.class);
		LetvAdapter.InitLetvSDK(game, "app-key");
		assertFalse(LetvAdapter.IsLogin());
		answerLogin(game, 0);
		assertEquals("0", unityMessage("LoginResult"));

		LetvAdapter.Login();
		answerLogin(game, 10);
		assertEquals("{\"userId\":\"u1\"\"userName\":\"player\"}", unityMessage("LoginResult"));
		assertTrue(LetvAdapter.IsLogin());

		HashMap<String, String> info = new HashMap<String, String>();
		info.put("id", "gem100");
		info.put("name", "100 gems");
		info.put("price", "6.00");
		info.put("image", "");
		info.put("count", "1");
		LetvAdapter.Pay(info);
		giveUpPay(game);
		assertEquals("0", unityMessage("PayResult"));
	}

	@Test
	public void playerActivityLogsInAndPaysWithToasts() {
		LetvUnityPlayerActivity player = start(LetvUnityPlayerActivity.class);
		player.Login();
		answerLogin(player, 10);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

		player.Pay();
		giveUpPay(player);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败："));

		assertFalse(start(MainTestActivity.class).isFinishing());
	}
}
