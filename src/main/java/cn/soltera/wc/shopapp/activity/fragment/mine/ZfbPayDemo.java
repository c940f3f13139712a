/*
 * Stand-in for the Alipay hand-off: the real class handed the order (tn, amount) to the outside
 * Alipay payment service and posted the result string it answered to the caller's handler. That
 * service is not part of this build, so every payment is answered as not paid: the handler gets
 * what = the flag given to the constructor and obj = a result string in the Alipay form
 * resultStatus={...};memo={...};result={...} whose resultStatus is "4000" (never "9000").
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

/**
 * 支付宝支付（替身）
 */
public class ZfbPayDemo {

	private static final String TAG = ZfbPayDemo.class.getSimpleName();

	/** 支付服务不可用时的返回结果 */
	private static final String RESULT_NOT_PAID = "resultStatus={4000};memo={支付宝支付服务不可用};result={}";

	private Activity activity;
	private Handler handler;
	private int payFlag;

	public ZfbPayDemo(Activity activity, Handler handler, int payFlag) {
		this.activity = activity;
		this.handler = handler;
		this.payFlag = payFlag;
	}

	/**
	 * 支付
	 * 
	 * @param tn 服务器返回的订单号
	 * @param amount 支付金额
	 */
	public void pay(final String tn, final String amount) {
		Log.v(TAG, "pay tn:" + tn + " amount:" + amount + " from:" + activity.getClass().getSimpleName());
		// The answer comes back on the pool, as the payment service's would, and reaches the
		// caller through its handler.
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage(payFlag, RESULT_NOT_PAID);
				handler.sendMessage(msg);
			}
		});
	}
}
