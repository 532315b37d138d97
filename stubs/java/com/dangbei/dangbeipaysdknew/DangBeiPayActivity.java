/*
 * Stand-in for the store's pay screen. No payment can be made here, so it answers at once as the
 * screen does for an order left unpaid: RESULT_OK with back = 0 (1 means paid) and the order's
 * fields.
 */
package com.dangbei.dangbeipaysdknew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DangBeiPayActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent order = getIntent();
		Intent result = new Intent();
		result.putExtra("back", 0);
		result.putExtra("pid", order.getStringExtra("PID"));
		result.putExtra("Total_fee", order.getStringExtra("Pprice"));
		result.putExtra("Out_trade_no", order.getStringExtra("order"));
		result.putExtra("extra", order.getStringExtra("extra"));
		setResult(RESULT_OK, result);
		finish();
	}
}
