/*
 * Tests the newer pay screens of the SDK against the store StubServer on port 3014, after a login
 * whose result is fed back by hand. Each test starts pay, buyVip or buyLeCoin from a GameActivity
 * and follows every started activity by building it from its intent. await waits for work done off
 * the main thread, and idleFor moves the main looper's clock. Outcomes land in one Result
 * listener, where a give-up is code 12. The tests cover a QR code order polled until paid, a pay
 * home restored after being stopped mid-load, a coin payment after a recharge, toasts for failures
 * without an error code, and the VIP and recharge entries.
 */
package com.letv.tvos.paysdk.appmodule.paynew;

import static android.os.Looper.getMainLooper;
import static com.letv.tvos.sdk.StoreTestSupport.ACCOUNT;
import static com.letv.tvos.sdk.StoreTestSupport.await;
import static com.letv.tvos.sdk.StoreTestSupport.startStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.appmodule.pay.PaySucessOrFailureDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.adapter.VipListAdapter;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;
import com.letv.tvos.paysdk.appmodule.paynew.model.VipModel;
import com.letv.tvos.paysdk.widget.LetvVerticalViewPager;
import com.letv.tvos.sdk.LetvSdk;
import com.letv.tvos.sdk.StoreTestSupport.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.Arrays;

import stubserver.PayApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayScreensTest {
	/**
	 * Every failure asserted in these tests carries this code: backing out of the pay home and a
	 * coin order that ends unpaid.
	 */
	private static final int USER_GIVEUP = 12;

	/**
	 * Keeps the last paid order, the last failed order and its code; each test asserts which of
	 * them got set.
	 */
	static class Result implements LetvOnPayListener {
		LetvOrder paid;
		LetvOrder failed;
		int code;

		public void onPaySuccess(LetvOrder order) {
			paid = order;
		}

		public void onPayFailed(LetvOrder order, int errorCode) {
			failed = order;
			code = errorCode;
		}
	}

	private final LetvSdk sdk = LetvSdk.getInstance();
	private final Result result = new Result();
	private StubServer server;
	private GameActivity game;

	@Before
	public void setUp() throws Exception {
		// The first test moves requests away from this server through StubServer.PROPERTY and back
		// with server.base().
		server = startStore(3014);
		Application app = RuntimeEnvironment.getApplication();
		sdk.init(app, "app-key");
		// The SDK is one shared instance, so it is set up afresh for each test.
		sdk.quitPay();
		sdk.setIsDebug(true);
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		sdk.login(game, null);
		ShadowActivity.IntentForResult login = shadowOf(game).getNextStartedActivityForResult();
		// Answers the login activity started by sdk.login with result code 10 and ACCOUNT in the
		// result extra. Clearing the started activities makes the next getNextStartedActivity
		// return the pay screen, not the login.
		shadowOf(game).receiveResult(login.intent, 10, new Intent().putExtra("INTENT_EXTRA_KEY_RESULT_STRING", ACCOUNT));
		shadowOf(game).clearNextStartedActivities();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static int id(Activity activity, String name) {
		return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
	}

	/**
	 * Takes the next activity started from the given one, checks its class and runs it through
	 * setup, which creates, starts and resumes it. The controller is returned so a test can drive
	 * later lifecycle steps.
	 */
	private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static <T extends Activity> T open(Activity from, Class<T> type) {
		return start(from, type).get();
	}

	/** Chooses the first payment, a QR code one, and waits for its order's QR code and pay dialog. */
	private static PayQrCodeFragment qrPayment(PayHomeActivity home) throws InterruptedException {
		// Two waits are needed: the payment models arrive first, and the pager has no pages to
		// click until it has filled.
		await(() -> home.getPaymentModels() != null);
		final LetvVerticalViewPager pager = home.findViewById(id(home, "lvvp_payment"));
		await(() -> pager.getChildCount() > 0);
		pager.getChildAt(0).performClick();
		PayQrCodeActivity qr = open(home, PayQrCodeActivity.class);
		final PayQrCodeFragment fragment = (PayQrCodeFragment) qr.getSupportFragmentManager().findFragmentById(id(qr, "pay_container"));
		// Callers click the pay dialog's button, which only works once the QR image, the dialog
		// fragment and its Dialog all exist.
		await(() -> fragment.qrCodeView.getDrawable() != null && fragment.payDialog != null && fragment.payDialog.getDialog() != null);
		return fragment;
	}

	private static String resultText(FragmentActivity activity) {
		// Finds the result dialog fragment by its empty tag and reads the status text from its
		// Dialog.
		PaySucessOrFailureDialog dialog = (PaySucessOrFailureDialog) activity.getSupportFragmentManager().findFragmentByTag("");
		return ((TextView) dialog.getDialog().findViewById(id(activity, "tv_pay_status"))).getText().toString();
	}

	/** Pays for 100 gems at 6.00 and waits for the pay home's payment list. */
	private PayHomeActivity pay() throws InterruptedException {
		// A quantity of 1 makes the amount shown equal the unit price, 6.00.
		sdk.pay(game, new PayParamsModel("gem100", "100 宝石", "6.00", 1, null, true), result);
		final PayHomeActivity home = open(game, PayHomeActivity.class);
		await(() -> home.getPaymentModels() != null);
		// Three payments are expected; the tests treat index 2 as coins and the first pager page
		// as a QR code payment.
		assertEquals(3, home.getPaymentModels().size());
		return home;
	}

	@Test
	public void qrCodePaymentPollsUntilPaidAndBackGivesUp() throws Exception {
		ServerSocket silent = new ServerSocket(0); // holds the pay home's first answers until Home is pressed
		// The silent socket is never accepted from, so the pay home's first requests hang while
		// the screen goes to the background.
		System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:" + silent.getLocalPort());
		sdk.pay(game, new PayParamsModel("gem100", "100 宝石", "6.00", 1, null, true), result);
		final ActivityController<PayHomeActivity> away = start(game, PayHomeActivity.class);
		// Pause, state save and stop put the pay home in the background while its requests are
		// still pending.
		away.pause().saveInstanceState(new Bundle()).stop();
		// Requests made from here on reach the stub server, and closing the silent socket ends the
		// pending ones. The models awaited below can therefore only come from a request made after
		// this point.
		System.setProperty(StubServer.PROPERTY, server.base());
		silent.close();
		await(() -> away.get().getPaymentModels() != null);
		// Back on the restarted screen gives up, and the listener gets code 12 with the original
		// product.
		away.restart().resume().get().onBackPressed();
		assertEquals(USER_GIVEUP, result.code);
		assertEquals("gem100", result.failed.getExternalProductId());

		// A second payment from the same game activity, this time with the stub server answering
		// from the start.
		PayQrCodeFragment fragment = qrPayment(pay());
		PayQrCodeActivity qr = (PayQrCodeActivity) fragment.getActivity();
		assertTrue(fragment.productAmountView.getText().toString(), fragment.productAmountView.getText().toString().endsWith("6.00 元"));
		assertEquals("账号：Nick", fragment.userNameView.getText().toString());

		// Confirming before the order is paid makes the fragment check once and log a failure, and
		// nothing is reported to the listener.
		fragment.payDialog.getDialog().findViewById(id(qr, "btn_pay_confirm")).performClick();
		await(() -> ShadowLog.getLogsForTag(PayQrCodeFragment.TAG).stream().anyMatch(log -> log.msg.endsWith("支付失败")));
		assertNull(result.paid);

		PayApi.setOrderPaid(fragment.signedOrder.orderNumber);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120)); // the pay timeout: one last check
		await(() -> result.paid != null);
		// The listener gets the signed order whose number was marked paid on the server.
		assertEquals(fragment.signedOrder.orderNumber, result.paid.getOrderNumber());
		assertEquals("支付成功", resultText(qr));
		// The result dialog closes the QR screen after three seconds.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(qr.isFinishing());
	}

	@Test
	public void coinPaymentShowsBalanceAsksPasswordAndOrders() throws Exception {
		// The stub account's coin state: a balance shown below as 20.0, and 8888 as the password
		// that the loop below gets accepted.
		PayApi.setUserCoins("1234", "20.00", "8888");
		PayHomeActivity home = pay();
		PaymentFragment payments = (PaymentFragment) home.getSupportFragmentManager().findFragmentById(id(home, "fl_pay_home_container"));
		payments.onPaymentSelected(home.getPaymentModels().get(2)); // coins
		ActivityController<PayLeCoinActivity> coinScreen = start(home, PayLeCoinActivity.class);
		PayLeCoinActivity coin = coinScreen.get();
		final LecoinPayFragment fragment = (LecoinPayFragment) coin.getSupportFragmentManager().findFragmentById(id(coin, "pay_container"));
		await(() -> fragment.userCoinModel != null);
		assertEquals("商品名称：100 宝石", ((TextView) coin.findViewById(id(coin, "tv_lecoin_product_name"))).getText().toString());
		assertEquals("应付乐币：6.00", ((TextView) coin.findViewById(id(coin, "tv_lecoin_product_price"))).getText().toString());
		assertEquals("乐币余额：20.0", fragment.balanceView.getText().toString());

		// a recharge of 10.00 by QR code: the goods' listener hears nothing of it, the balance grows
		coin.findViewById(id(coin, "rl_lecoin_recharge")).performClick();
		// The coin screen is paused as it would be behind the recharge screens, and resumed only
		// after the recharge is seen.
		coinScreen.pause();
		// The recharge opens its own pay home from the coin screen, and its first payment is a QR
		// code one, as for goods.
		PayQrCodeFragment recharge = qrPayment(open(coin, PayHomeActivity.class));
		assertEquals("账号：Nick", recharge.userNameView.getText().toString());
		PayApi.setOrderPaid(recharge.signedOrder.orderNumber);
		recharge.payDialog.getDialog().findViewById(id(coin, "btn_pay_confirm")).performClick(); // paid: check now
		await(() -> ShadowLog.getLogsForTag(PayQrCodeFragment.TAG).stream().anyMatch(log -> log.msg.endsWith("支付成功")));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the close tells the coin screen
		// The 20.0 balance plus the 10.00 recharge gives 30.0. The wait covers the coin screen
		// fetching its balance again.
		await(() -> fragment.balanceView.getText().toString().equals("乐币余额：30.0"));
		assertNull(result.paid);
		assertNull(result.failed);
		coinScreen.resume();

		// The wrong password comes first: its error toast is awaited, and the next pass opens the
		// password dialog again for the right one.
		for (String password : new String[] { "1111", "8888" }) {
			coin.findViewById(id(coin, "rl_lecoin_pay")).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(id(coin, "etpv_password"))).setText(password);
			dialog.findViewById(id(coin, "btn_password_confirm")).performClick();
			if (password.equals("1111")) {
				// String.valueOf turns the null that ShadowToast gives before any toast into
				// "null", so the wait can neither throw nor match early.
				await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error"));
				assertEquals("Error：支付密码错误(PASSWORD_ERROR)", ShadowToast.getTextOfLatestToast());
			}
		}
		// billing answers unpaid: the order is made, its payment is not reported paid
		await(() -> result.failed != null);
		assertEquals(USER_GIVEUP, result.code);
		// An order number on the failed order shows the order was created before the payment
		// failed.
		assertNotNull(result.failed.getOrderNumber());
		assertNull(result.paid);
		assertEquals("支付失败", resultText(coin));
	}

	@Test
	public void failuresWithoutAnErrorCodeAreToldInAToast() throws Exception {
		PayHomeActivity home = pay();
		server.stop(); // no answers, so no error codes
		// A second pay home built with the same intent now gets no answer, so it can only show the
		// toast awaited below.
		Robolectric.buildActivity(PayHomeActivity.class, home.getIntent()).setup();
		await(() -> "Error：数据获取失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

		PaymentFragment payments = (PaymentFragment) home.getSupportFragmentManager().findFragmentById(id(home, "fl_pay_home_container"));
		payments.onPaymentSelected(home.getPaymentModels().get(2)); // coins
		// The coin screen's balance request also fails without a code, which the toast shows as
		// Unknown.
		open(home, PayLeCoinActivity.class);
		await(() -> "Error：Unknown".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void buyVipCreatesTheVipOrderAndBuyLeCoinOpensTheRecharge() throws Exception {
		sdk.buyVip(game, new PayParamsModel("vip", "VIP", "15.00", 1, null, true), result);
		final VipChooseActivity vip = open(game, VipChooseActivity.class);
		await(() -> vip.viewPager.getChildCount() > 0);
		vip.viewPager.getChildAt(0).performClick(); // the month
		vip.findViewById(id(vip, "ll_vip_choose_confirm")).performClick();
		// The VIP order is created by a request, so the pay home starts only after it is answered;
		// await polls until it does.
		await(() -> shadowOf(vip).peekNextStartedActivity() != null);
		Intent home = shadowOf(vip).getNextStartedActivity();
		assertEquals(PayHomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("goods_vip", home.getStringExtra("key_goods_type"));
		LetvOrder order = (LetvOrder) home.getSerializableExtra("key_letv_order");
		assertEquals("VIP_MONTH", order.getSku());
		assertTrue(order.getOrderNumber().startsWith("LP"));
		PayQrCodeFragment qr = qrPayment(Robolectric.buildActivity(PayHomeActivity.class, home).setup().get());
		assertTrue(qr.productAmountView.getText().toString(), qr.productAmountView.getText().toString().endsWith("15.00 元"));
		// Finishing the QR screen ends that payment before the adapter is replaced.
		qr.getActivity().finish();

		vip.viewPager.setAdapter(new VipListAdapter(vip, Arrays.asList(new VipModel()), vip)); // new pages replace the old
		shadowOf(getMainLooper()).idle();
		// Exactly one page is left, so setting the new adapter removed every old page.
		assertEquals(1, vip.viewPager.getChildCount());

		vip.onBackPressed(); // payments are open again
		sdk.buyLeCoin(game);
		// buyLeCoin starts the pay home straight from the game activity, marked with the coin
		// goods type.
		Intent recharge = shadowOf(game).getNextStartedActivity();
		assertEquals(PayHomeActivity.class.getName(), recharge.getComponent().getClassName());
		assertEquals("goods_lecoin", recharge.getStringExtra("key_goods_type"));
	}
}
