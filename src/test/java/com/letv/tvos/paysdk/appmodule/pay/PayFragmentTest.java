/*
 * Tests the QR code pay screen against a local StubServer. PayManager.start opens PayActivity,
 * whose PayFragment loads the order, shows its details and QR code, and polls the order's state.
 * The first test marks the order paid and moves the clock 120 seconds. It checks that the listener
 * gets that order as paid, the poll timer is dropped and the screen finishes after the result
 * dialog, and then gives up a second screen with back. The second test stops the server first and
 * checks that cancelling the error dialog reports a give-up with code 12.
 */
package com.letv.tvos.paysdk.appmodule.pay;

import static android.os.Looper.getMainLooper;
import static com.letv.tvos.sdk.StoreTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.letv.tvos.paysdk.LetvOnPayListener;
import com.letv.tvos.paysdk.PayManager;
import com.letv.tvos.paysdk.application.util.Logger;
import com.letv.tvos.paysdk.appmodule.ErrorDialog;
import com.letv.tvos.paysdk.appmodule.pay.model.LetvOrder;
import com.letv.tvos.paysdk.appmodule.paynew.model.PayParamsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import stubserver.PayApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayFragmentTest {
	/**
	 * Started on any free port before each test and stopped after it; the second test stops it
	 * early so that requests fail.
	 */
	private StubServer server;
	private LetvOrder paid;
	private LetvOrder failed;
	private int code;
	/**
	 * Keeps the last order and error code each callback delivers, so the tests can tell which path
	 * the screen took.
	 */
	private final LetvOnPayListener listener = new LetvOnPayListener() {
		public void onPaySuccess(LetvOrder order) {
			paid = order;
		}

		public void onPayFailed(LetvOrder order, int errorCode) {
			failed = order;
			code = errorCode;
		}
	};

	@Before
	public void setUp() throws Exception {
		server = StubServer.start(0);
		Logger.setDebug(true); // the request log tells when the state was checked
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(Activity activity, String id) {
		// Resolves the id by resource name in the activity's package; a missing view makes this
		// throw NullPointerException.
		return ((TextView) activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName()))).getText().toString();
	}

	/** PayManager.start with 2 gems at 6.00 paid with Alipay, and the pay screen it opens. */
	private PayActivity open() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// A quantity of 2 at 6.00 gives the 12.0 total asserted below.
		PayParamsModel order = new PayParamsModel("gem100", "100 宝石", "6.00", 2, null, true);
		order.setUsername("u1");
		order.setAccessToken("token-1");
		order.setPayName("支付宝");
		PayManager.start(game, order, listener);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheOrderAndItsQrCodePollsAndReportsThePayment() throws Exception {
		final PayActivity pay = open();
		final PayFragment fragment = (PayFragment) pay.getSupportFragmentManager().findFragmentById(
				pay.getResources().getIdentifier("pay_container", "id", pay.getPackageName()));
		assertEquals("请用支付宝扫描二维码支付", text(pay, "tv_start_scan"));
		// The scan text above needs no server answer, but the order details do, so the test waits
		// for the fragment's order here.
		await(() -> fragment.orderInfo != null);
		assertEquals("商品：100 宝石（WallCome）", text(pay, "pay_tv_subject"));
		assertEquals("单价：6.0 元", text(pay, "pay_tv_price"));
		assertEquals("数量：2", text(pay, "pay_tv_quality"));
		assertEquals("总价：12.0 元", text(pay, "pay_tv_sumprice"));
		assertEquals("账号：u1", text(pay, "pay_tv_username"));
		assertEquals("订单号：" + fragment.orderInfo.orderNumber, text(pay, "pay_tv_order"));
		assertNotNull(((ImageView) pay.findViewById(pay.getResources().getIdentifier("pay_iv_show2dCode", "id",
				pay.getPackageName()))).getDrawable());

		// the first check runs at once: unpaid, nothing is reported
		await(() -> ShadowLog.getLogsForTag("IRequest").stream().anyMatch(log -> log.msg.equals("POST /pay/order/state: 200")));
		// Once the first state answer is logged, the sleep and idle let its result reach the main
		// thread, so the null checks show that an unpaid answer reports nothing.
		Thread.sleep(200);
		shadowOf(getMainLooper()).idle();
		assertNull(paid);
		assertNull(failed);

		PayApi.setOrderPaid(fragment.orderInfo.orderNumber);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120)); // the timeout: one last check
		await(() -> paid != null);
		assertEquals(fragment.orderInfo.orderNumber, paid.getOrderNumber());
		// After success the fragment has dropped its poll timer, so no further checks are
		// scheduled.
		assertNull(fragment.pollTimer);
		// The result dialog is a fragment added with the empty tag.
		PaySucessOrFailureDialog result = (PaySucessOrFailureDialog) pay.getSupportFragmentManager().findFragmentByTag("");
		assertEquals("支付成功", ((TextView) result.getDialog().findViewById(
				pay.getResources().getIdentifier("tv_pay_status", "id", pay.getPackageName()))).getText().toString());
		// Three more seconds of idle let the result dialog close the pay screen.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(pay.isFinishing());

		// open builds a new game activity, so this second payment starts a fresh flow against the
		// same server.
		PayActivity gaveUp = open();
		gaveUp.onBackPressed(); // back gives up: the listener hears it once
		assertEquals(12, code);
		assertEquals("gem100", failed.getExternalProductId());
		// After a give-up PayManager no longer holds the listener.
		assertNull(PayManager.getPayListener());
		assertTrue(gaveUp.isFinishing());
	}

	@Test
	public void aRequestErrorShowsTheErrorDialogWhoseCancelGivesUp() throws Exception {
		// With the server stopped before the screen opens, the order request fails and the error
		// dialog shows its network failure text.
		server.stop();
		final PayActivity pay = open();
		await(() -> ShadowDialog.getLatestDialog() instanceof ErrorDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("网络连接失败，请检查网络后重试", ((TextView) dialog.findViewById(
				pay.getResources().getIdentifier("tv_load_desc", "id", pay.getPackageName()))).getText().toString());
		dialog.cancel();
		shadowOf(getMainLooper()).idle();
		assertEquals(12, code);
		assertNotNull(failed);
		assertTrue(pay.isFinishing());
	}
}
