/*
 * Tests LetvAccountSdk end to end: login through the game-center app's activity-for-result, logout
 * and the logout broadcast, rank and VIP requests against a StubServer, and the download started
 * when the game-center app is missing or too old. setUp clears the SDK singleton by reflection and
 * starts the store with no game-center app, so each test installs the version it needs before
 * init. Requests answer on the main looper, so tests wait with StoreTestSupport.await, which idles
 * the looper until every Result involved reports done.
 */
package com.letv.tvos.sdk.account;

import static android.os.Looper.getMainLooper;
import static com.letv.tvos.sdk.StoreTestSupport.ACCOUNT;
import static com.letv.tvos.sdk.StoreTestSupport.await;
import static com.letv.tvos.sdk.StoreTestSupport.installGameCenter;
import static com.letv.tvos.sdk.StoreTestSupport.startStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.letv.tvos.sdk.account.constant.RankDataType;
import com.letv.tvos.sdk.account.model.AccountInfo;
import com.letv.tvos.sdk.account.model.RankingList;
import com.letv.tvos.sdk.account.model.VipState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the account SDK needs no channel setup
public class LetvAccountSdkTest {
	/** The game's activity: hands its results to the SDK, as the store's docs ask. */
	public static class GameActivity extends Activity {
		/**
		 * This forwarding is what lets receiveResult in the login helper reach the SDK and,
		 * through it, the listener.
		 */
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			LetvAccountSdk.getInstance().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Records a single callback; done flips on either outcome so await can stop, while on the
	 * other outcome code stays 0 and value stays null.
	 */
	static class Result<T> implements CallBackListener<T> {
		T value;
		int code;
		String message;
		boolean done;

		public void onSuccess(T result) {
			value = result;
			done = true;
		}

		public void onFailed(int errorCode, String msg) {
			code = errorCode;
			message = msg;
			done = true;
		}
	}

	/**
	 * Login listener that also notes onLogout, which both logout and the logout broadcast trigger.
	 */
	static class Login extends Result<AccountInfo> implements LoginCallBackListener {
		boolean loggedOut;

		public void onLogout() {
			loggedOut = true;
		}
	}

	private StubServer server;
	private Application app;
	private LetvAccountSdk sdk;
	private GameActivity activity;

	@Before
	public void setUp() throws Exception {
		Field accountSdk = LetvAccountSdk.class.getDeclaredField("mAccoutSdk");
		accountSdk.setAccessible(true);
		// LetvAccountSdk keeps its instance in a static field; nulling it makes getInstance build
		// a new, uninitialised SDK, which the before-init login case depends on.
		accountSdk.set(null, null); // the last test's SDK is left behind
		// Version 0 installs no game-center app.
		server = startStore(0);
		app = RuntimeEnvironment.getApplication();
		sdk = LetvAccountSdk.getInstance();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Logs in and lets the game-center app answer with the result code and data. */
	private Login login(int resultCode, Intent data) {
		Login login = new Login();
		// login returns true only when it sent the login intent; the checks then pin that intent's
		// action and request code 56 before replaying the answer.
		assertTrue(sdk.login(activity, login));
		ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("com.letv.gamecenter.login", sent.intent.getAction());
		assertEquals(56, sent.requestCode);
		// The SDK calls the listener while handling this result, so the tests check the outcome
		// without idling the looper.
		shadowOf(activity).receiveResult(sent.intent, resultCode, data);
		return login;
	}

	private Login loginOk() {
		// Result code 10 with the account JSON is the answer these tests treat as a successful
		// login.
		return login(10, new Intent().putExtra("INTENT_EXTRA_KEY_RESULT_STRING", ACCOUNT));
	}

	@Test
	public void loginThroughTheGameCenterStoresTheAccount() {
		installGameCenter(3014);
		sdk.init(app, "app-key");
		assertFalse(sdk.isLogin());

		Login login = loginOk();
		assertTrue(sdk.isLogin());
		assertEquals("token-1", login.value.access_token);
		assertEquals(1234, sdk.getAccountInfo().ssoUid);
		assertEquals("Nick", sdk.getAccountInfo().extra.nickname);

		// Result code 11 with a failure message reaches onFailed with both values unchanged.
		Login failed = login(11, new Intent().putExtra("INTENT_EXTRA_KEY_FAILED_MSG", "cancelled"));
		assertNull(failed.value);
		assertEquals(11, failed.code);
		assertEquals("cancelled", failed.message);
	}

	@Test
	public void loginBeforeInitFailsAndAMissingGameCenterIsDownloaded() throws Exception {
		Login login = new Login();
		// Without init, login fails at once with code 21 and sends nothing.
		assertFalse(sdk.login(activity, login));
		assertEquals(21, login.code);

		sdk.init(app, "app-key");
		// After init but with no game-center app installed, login returns false, shows a toast and
		// starts a download shown in a dialog.
		assertFalse(sdk.login(activity, new Login()));
		assertEquals("请安装乐视游戏中心", ShadowToast.getTextOfLatestToast());
		// Runs one task per pass so the watcher is attached before the first progress text is set;
		// idling the whole looper could let the download finish first.
		for (int i = 0; i < 1000 && ShadowDialog.getLatestDialog() == null; i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).runOneTask(); // one task: no progress is shown before the watcher
		}
		final List<String> progress = new ArrayList<String>();
		((TextView) ShadowDialog.getLatestDialog().findViewById(app.getResources().getIdentifier("account_download_text", "id",
				app.getPackageName()))).addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				progress.add(s.toString());
			}
		});
		// The download ends by starting the install activity.
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		// The first text the watcher saw is a progress line, which shows that progress was
		// displayed during the download.
		assertTrue(progress.toString(), progress.get(0).startsWith("下载中"));

		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved package is 64 * 1024 = 65536 bytes long.
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Once the download is done the dialog is dismissed, and its text shows the finished
		// state.
		assertFalse(dialog.isShowing());
		TextView text = dialog.findViewById(app.getResources().getIdentifier("account_download_text", "id", app.getPackageName()));
		assertEquals("下载完成100%", text.getText().toString());
	}

	@Test
	public void logoutAndTheLogoutBroadcastClearTheAccount() {
		installGameCenter(3014);
		sdk.init(app, "app-key");
		Login login = loginOk();
		sdk.logout();
		assertFalse(sdk.isLogin());
		assertNull(sdk.getAccountInfo());
		// logout clears the account and also calls onLogout on the listener from the last login.
		assertTrue(login.loggedOut);

		login = loginOk();
		assertTrue(sdk.isLogin());
		app.sendBroadcast(new Intent("com.letv.action.logout_event"));
		// The broadcast is delivered on the main looper, so the looper has to be idled before the
		// check.
		shadowOf(getMainLooper()).idle();
		assertFalse(sdk.isLogin());
		assertTrue(login.loggedOut);
	}

	@Test
	public void vipAndRankListsAskTheServerOnlyWhenLoggedIn() throws Exception {
		installGameCenter(3014);
		sdk.init(app, "app-key");
		Result<VipState> early = new Result<VipState>();
		// Before login the call shows a toast and never reaches the listener; early.done is
		// checked false at the end.
		sdk.isVip("1234", "token-1", early);
		assertEquals("您尚未登录，请先登录！", ShadowToast.getTextOfLatestToast());

		loginOk();
		Result<RankingList> upload = new Result<RankingList>();
		Result<RankingList> list = new Result<RankingList>();
		Result<VipState> vip = new Result<VipState>();
		Result<VipState> noToken = new Result<VipState>();
		// All four requests are sent before any wait, each with its own Result.
		sdk.upLoadRankScore("rank-1", RankDataType.all, "120", upload);
		sdk.getRankList("rank-1", null, list);
		sdk.isVip("1234", "token-1", vip);
		sdk.isVip("1234", null, noToken); // an answer with no member state is a failure
		await(() -> upload.done && list.done && vip.done && noToken.done);
		// A null token gives failure code 19.
		assertEquals(19, noToken.code);
		// Upload and list answer with the same ranking: one entry at rank 1 with the uploaded
		// score of 120.
		for (RankingList ranks : new RankingList[] { upload.value, list.value }) {
			assertEquals("rank-1", ranks.rankId);
			assertEquals(1, ranks.total);
			assertEquals(1, ranks.list.get(0).rank);
			assertEquals(120, ranks.list.get(0).score);
		}
		assertFalse(vip.value.vip);
		assertEquals(0, vip.value.endTime);
		assertFalse(early.done);
	}

	@Test
	public void requestErrorsReachTheListener() throws Exception {
		installGameCenter(3014);
		sdk.init(app, "app-key");
		loginOk();
		Result<RankingList> badScore = new Result<RankingList>();
		// A non-numeric score gets a 400 from the server, which is passed on as the failure code.
		sdk.upLoadRankScore("rank-1", RankDataType.all, "lots", badScore);
		await(() -> badScore.done);
		assertEquals(400, badScore.code);

		server.stop();
		Result<RankingList> down = new Result<RankingList>();
		sdk.getRankList("rank-1", RankDataType.all, down);
		await(() -> down.done);
		// With the server stopped, the connection failure arrives as code 12.
		assertEquals(12, down.code);

		// With no active network the call fails before any request is sent, without waiting, with
		// code 12 and the message below.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Result<VipState> offline = new Result<VipState>();
		sdk.isVip("1234", "token-1", offline);
		assertEquals(12, offline.code);
		assertEquals("网络不可用，请检查您的网络状态！", offline.message);
	}

	@Test
	public void aGameCenterOlderThan3014IsNotAskedToLogin() throws Exception {
		// Version 3013 is below the 3014 the other tests install, so login sends no intent and
		// starts an upgrade download instead.
		installGameCenter(3013);
		sdk.init(app, "app-key");
		assertFalse(sdk.login(activity, new Login()));
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
		// an upgrade instead: its download ends with the install intent
		await(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
