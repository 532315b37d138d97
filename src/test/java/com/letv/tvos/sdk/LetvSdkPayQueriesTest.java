/*
 * Tests LetvSdk's pay calls against a StubServer started by StoreTestSupport. Each test logs in by
 * replaying the game-center answer through GameActivity, which forwards it to the SDK. Paid orders
 * are seeded by sending an order request straight through HttpRequestManager and then marking it
 * paid with PayApi. Answers arrive on the main looper, so each query is followed by Answer.await,
 * which idles the looper until a callback fills value or code. LetvSdk is one shared instance, so
 * setUp re-inits it and ends any pay session an earlier test left open.
 */
package com.letv.tvos.sdk;

import static android.os.Looper.getMainLooper;
import static com.letv.tvos.sdk.StoreTestSupport.startStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.letv.tvos.paysdk.LetvOnCheckProductHasBuyListener;
import com.letv.tvos.paysdk.LetvOnCheckUnfinishedOrderListener;
import com.letv.tvos.paysdk.LetvOnGetHistoryOrderByOrderStatusListener;
import com.letv.tvos.paysdk.LetvOnGetProductWithBuyInfoListener;
import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.PaySdkManager;
import com.letv.tvos.paysdk.application.network.HttpRequestManager;
import com.letv.tvos.paysdk.application.network.IRequest;
import com.letv.tvos.paysdk.application.network.OnNetworkCompleteListener;
import com.letv.tvos.paysdk.application.network.RequestMaker;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.pay.model.ProductWithUserBuyInfo;
import com.letv.tvos.paysdk.appmodule.pay.model.SignedOrderModel;
import com.letv.tvos.paysdk.appmodule.paynew.PayHomeActivity;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;
import com.letv.tvos.sdk.StoreTestSupport.GameActivity;
import com.letv.tvos.sdk.account.LoginCallBackListener;
import com.letv.tvos.sdk.account.model.AccountInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.PayApi;
import stubserver.StubServer;

/** The pay SDK's queries and session calls through the facade, against the pay server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LetvSdkPayQueriesTest {

	/** Records the answer of any query. */
	static class Answer implements LetvOnPayListener, LetvOnCheckProductHasBuyListener, LetvOnCheckUnfinishedOrderListener,
			LetvOnGetHistoryOrderByOrderStatusListener, LetvOnGetProductWithBuyInfoListener, LoginCallBackListener {
		/**
		 * Success payload, null until a success callback; onPayFailed sets it as well as code.
		 * Order queries store only order numbers, so tests compare plain string lists.
		 */
		Object value;
		/**
		 * Failure code; null means no failure was reported, which await uses as one of its two
		 * stop conditions.
		 */
		Integer code;

		public void onPaySuccess(LetvOrder order) {
			value = order;
		}

		public void onPayFailed(LetvOrder order, int errorCode) {
			value = order;
			code = errorCode;
		}

		public void onCheckHasBuySuccess(boolean hasBuy) {
			value = hasBuy;
		}

		public void onCheckHasBuyFailed(int errorCode) {
			code = errorCode;
		}

		/**
		 * Keeps only the order numbers, so one paid order gives a one-element list equal to
		 * List.of(thatOrderNumber).
		 */
		public void onCheckSuccess(List<LetvOrder> orders) {
			List<String> numbers = new ArrayList<String>();
			for (LetvOrder order : orders) {
				numbers.add(order.getOrderNumber());
			}
			value = numbers;
		}

		public void onCheckSuccess(ProductWithUserBuyInfo product) {
			value = product;
		}

		public void onCheckFailed(int errorCode) {
			code = errorCode;
		}

		public void onSuccess(AccountInfo result) {
			value = result;
		}

		public void onFailed(int errorCode, String message) {
			code = errorCode;
		}

		/**
		 * Logout is not an answer any query waits for, so it records nothing.
		 */
		public void onLogout() {
		}

		/**
		 * Polls up to 1000 times with 10 ms sleeps, about 10 s, idling the main looper each time
		 * so posted callbacks run, and stops once value or code is set. A Boolean false from
		 * onCheckHasBuySuccess is non-null and ends the wait too. On timeout it returns with both
		 * fields still null instead of failing.
		 */
		Answer await() throws InterruptedException {
			for (int i = 0; i < 1000 && value == null && code == null; i++) {
				Thread.sleep(10);
				shadowOf(getMainLooper()).idle();
			}
			return this;
		}
	}

	/**
	 * The same process-wide instance in every test, hence the re-init and quitPay in setUp.
	 */
	private final LetvSdk sdk = LetvSdk.getInstance();
	private StubServer server;
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// Version 3014 installs the game-center app that login needs; LetvAccountSdkTest shows
		// that version 3013 gets no login intent.
		server = startStore(3014);
		Application app = RuntimeEnvironment.getApplication();
		sdk.init(app, "app-key");
		// Ends any pay session an earlier test left open; the quitPay test shows that a second pay
		// starts nothing while a session is active.
		sdk.quitPay();
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void login() {
		// Login goes out as an activity-for-result; replaying result code 10 with the account JSON
		// completes it. The ssoUid 1234 is the username paidOrder uses for the account's orders.
		sdk.login(activity, new Answer());
		Intent sent = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(sent, 10, new Intent().putExtra("INTENT_EXTRA_KEY_RESULT_STRING",
				"{\"entity\":{\"ssoUid\":1234,\"access_token\":\"token-1\",\"extra\":{\"nickname\":\"Nick\"}}}"));
		// Drops the login intent so later getNextStartedActivity calls see only the pay screen.
		shadowOf(activity).clearNextStartedActivities();
	}

	/** An order the stand-in created for the user (master "3rdUser": the device's orders), set paid. */
	private String paidOrder(String username, String master) throws InterruptedException {
		// Product p1, named Gem, at price 0.01: the same values getProductWithUserInfo reads back
		// later.
		PayParamsModel params = new PayParamsModel("p1", "Gem", "0.01", 1, null, true);
		params.setSSOUid(username);
		params.setMaster(master);
		params.setCallbackIsNull(true); // as the pay action marks an order without callback address
		final List<SignedOrderModel> signed = new ArrayList<SignedOrderModel>();
		// Creates the order on the server directly, without the pay screen, and collects the
		// signed order from the callback on the main looper; a failure adds nothing.
		HttpRequestManager.getInstance().start(RequestMaker.getInstance().getOrderInfoRequest(params),
				new OnNetworkCompleteListener<SignedOrderModel>() {
					public void onNetworkCompleteSuccess(IRequest<SignedOrderModel> request, String response) {
						signed.add(request.getResponseObject());
					}

					public void onNetworkCompleteFailed(IRequest<SignedOrderModel> request, String errorCode, int statusCode) {
					}
				});
		// Same ~10 s poll as Answer.await; if no order came back, signed.get(0) throws and the
		// test fails there.
		for (int i = 0; i < 1000 && signed.isEmpty(); i++) {
			Thread.sleep(10);
			shadowOf(getMainLooper()).idle();
		}
		// Marks the order paid on the server so that purchase and order queries count it.
		PayApi.setOrderPaid(signed.get(0).orderNumber);
		return signed.get(0).orderNumber;
	}

	@Test
	public void payWithoutLoginFailsWith11() {
		Answer answer = new Answer();
		sdk.pay(activity, new PayParamsModel("p1", "Gem", "0.01", 1, null, true), answer);
		// No await is needed, because without a login the failure is delivered during the pay call
		// itself, and no pay screen is started.
		assertEquals(Integer.valueOf(11), answer.code);
		assertNull(answer.value);
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void checkProductHasBuyAndGetProductWithUserInfo() throws Exception {
		login();
		// Before any order the check reports false; after one paid order for user 1234 it reports
		// true.
		assertEquals(false, awaitHasBuy());
		paidOrder("1234", "letv.uc");
		assertEquals(true, awaitHasBuy());

		Answer product = new Answer();
		sdk.getProductWithUserInfo(activity, "p1", product); // the game's own product, known from its order
		ProductWithUserBuyInfo info = (ProductWithUserBuyInfo) product.await().value;
		assertEquals("Gem", info.name);
		assertEquals("0.01", info.price);
		// One paid order of p1 gives a bought quantity of 1.
		assertEquals(1, info.boughtQuantity);
		Answer missing = new Answer();
		sdk.getProductWithUserInfo(activity, "NO_SUCH_SKU", missing);
		assertTrue(missing.await().code != null);
	}

	private Object awaitHasBuy() throws InterruptedException {
		Answer answer = new Answer();
		sdk.checkProductHasBuy(activity, "p1", answer);
		return answer.await().value;
	}

	@Test
	public void unfinishedAndHistoryOrdersOfTheAccountAndOfTheDevice() throws Exception {
		login();
		String mine = paidOrder("1234", "letv.uc");
		// The device's order is filed under the SDK's unique id with master 3rdUser; the next line
		// checks that this id is stable, because the device queries look it up again.
		String device = paidOrder(sdk.getUniqueId(activity), "3rdUser");
		assertEquals(sdk.getUniqueId(activity), sdk.getUniqueId(activity));

		// Separate Answer objects let all five queries run at once without their results mixing.
		Answer account = new Answer(), byDevice = new Answer(), paid = new Answer(), done = new Answer(), devicePaid = new Answer();
		// true asks for the logged-in account's orders and false for the device's; the assertions
		// below show that each side sees only its own order.
		sdk.checkUnFinishedOrder(activity, true, account);
		sdk.checkUnFinishedOrder(activity, false, byDevice);
		sdk.getHistoryOrderByOrderStatus(activity, true, "CG", paid);
		// Status OC matches neither paid order, so the answer is an empty list rather than a
		// failure.
		sdk.getHistoryOrderByOrderStatus(activity, true, "OC", done);
		sdk.getHistoryOrderByOrderStatus(activity, false, "CG", devicePaid);
		assertEquals(List.of(mine), account.await().value);
		assertEquals(List.of(device), byDevice.await().value);
		assertEquals(List.of(mine), paid.await().value);
		assertEquals(List.of(), done.await().value);
		assertEquals(List.of(device), devicePaid.await().value);
	}

	@Test
	public void quitPayEndsTheSessionSoThatTheNextPayStarts() {
		login();
		Answer first = new Answer();
		sdk.pay(activity, new PayParamsModel("p1", "Gem", "0.01", 1, null, true), first);
		assertEquals(PayHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		sdk.pay(activity, new PayParamsModel("p1", "Gem", "0.01", 1, null, true), new Answer());
		// While the first pay flow holds the session, a second pay starts no activity.
		assertNull(shadowOf(activity).getNextStartedActivity()); // one pay flow at a time

		sdk.quitPay();
		// quitPay clears the stored pay listener, which frees the session for the next pay.
		assertNull(PaySdkManager.getPayListener());
		sdk.pay(activity, new PayParamsModel("p1", "Gem", "0.01", 1, null, true), new Answer());
		assertEquals(PayHomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void setIsDebugTurnsTheRequestLogOnAndOff() throws Exception {
		login();
		// false runs first, so the loop also shows that logging stays off after login; ShadowLog
		// is cleared on each pass so only that pass's request is counted.
		for (boolean debug : new boolean[] { false, true }) {
			sdk.setIsDebug(debug);
			ShadowLog.clear();
			awaitHasBuy();
			boolean logged = false;
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IRequest")) {
				// Any INFO entry under the IRequest tag counts as the request having been logged.
				logged |= item.type == Log.INFO;
			}
			assertEquals(debug, logged);
		}
	}
}
