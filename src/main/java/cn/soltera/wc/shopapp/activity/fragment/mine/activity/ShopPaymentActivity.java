/*
 * Collects a shop fee for a chosen number of months and submits it. The month counter starts at 1
 * and is changed by the minus and add buttons, and each change redraws the total through calPrice
 * as month times perPrice. The pay button calls pay, which sends the amount and month count to
 * UserService.payShop on the AppContext pool and posts the outcome to the inherited handler field.
 * On success the handler shows an AlertPopupWindow whose confirm button closes both the popup and
 * the activity.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.AlertPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ShopPayRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopPayResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.text.DecimalFormat;

/**
 * 开店缴费
 */
public class ShopPaymentActivity extends BaseActivity implements View.OnClickListener{
	
	private static final int PAY_SUCCESS = 1;
	
	private static final String TAG = "ShopPaymentActivity";
	private TextView tv_total_price;
	/**
	 * Price per month; both calPrice and pay multiply it by month.
	 */
	private Double perPrice = Double.valueOf(2);
	private int month = 1;
	private TextView tv_month_val;
	private Button btn_minus;
	private Button btn_add;
	private Button btn_pay;
	private ImageView back_btn;
	private TextView tv_notification;
	/**
	 * Always formats with two decimals, so 3 months gives 6.0, shown as "6.00".
	 */
	private DecimalFormat df = new DecimalFormat("#.00");
	private AlertPopupWindow alert = null;
	
	private void calPrice(){
		tv_total_price.setText(String.valueOf(df.format(month * perPrice)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_payment);
		tv_total_price = (TextView) findViewById(R.id.tv_total_price);
		
		tv_notification = (TextView) findViewById(R.id.tv_notification);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		
		tv_notification.setText("一个月费用2元，一年优惠价20元");
		tv_month_val = (TextView) findViewById(R.id.tv_month_val);
		
		btn_minus = (Button) findViewById(R.id.btn_minus);
		btn_minus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Decrements and then clamps, so the counter never drops below 1: at 1 it goes to
				// 0 and back to 1.
				month--;
				if(month == 0){
					month = 1;
				}
				
				tv_month_val.setText(String.valueOf(month));
				calPrice();
			}
		});
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No upper limit is applied here.
				month++;
				
				tv_month_val.setText(String.valueOf(month));
				calPrice();
			}
		
		});
		
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		
		// Draws the initial total for month 1, "2.00", before any button is pressed.
		calPrice();
		
		handler = new AppBaseHandler(this){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case PAY_SUCCESS:
						// Built on the first success and reused on later ones.
						if(alert == null){
							alert = new AlertPopupWindow(ShopPaymentActivity.this, "缴费成功！");
							alert.getBtn_confirm().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									alert.dismiss();
									ShopPaymentActivity.this.finish();
								}
							});
						}
						alert.show(findViewById(R.id.ll_shop_payment));
						break;
				}
				// Every message, failures with what 0 included, also reaches
				// AppBaseHandler.handleMessage.
				super.handleMessage(msg);
			}
		};
	}
	
	public void pay(){
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				ShopPayRequest req = new ShopPayRequest();
				// Uses the Double's own string form rather than df, so 3 months is sent as "6.0"
				// while the screen shows "6.00"; month is read when the task runs.
				req.setAmount(String.valueOf(perPrice * month));
				req.setMonth(String.valueOf(month));
				
				try {
					ShopPayResponse res = UserService.payShop(req);
					if(res.isSuccess()){
						msg.what = PAY_SUCCESS;
					}
					else{
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					// msg.what stays 0 from obtainMessage, and obj carries the AppException.
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
			break;
			case R.id.btn_pay:
				pay();
			break;
		}
	}
	
}
