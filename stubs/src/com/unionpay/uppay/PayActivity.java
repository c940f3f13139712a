/*
 * Stand-in for com.unionpay.uppay.PayActivity, the UnionPay payment plugin screen (UnionPay SDK, not
 * served by any registry; apps declare it in their manifest). No payment can be made here, so it
 * finishes at once with "pay_result" = "cancel": the payer's app sees a cancelled, unpaid payment.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("pay_result", "cancel");
		setResult(RESULT_CANCELED, data);
		finish();
	}
}
