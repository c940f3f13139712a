/*
 * Lets the user pay to push a product to the discover section for a number of days, optionally
 * taking part of the price off with points. onCreate binds the views through AHolder and then
 * starts two pool tasks. One loads the daily price from the first category item, the other the
 * user's points balance; each stores its response in a field before posting to handler. The
 * handler shows the price or balance on the main thread, and AHolder.calPrice redraws the totals
 * whenever days, points or the checkbox change. pay checks the inputs, computes the amount with
 * BigDecimal and submits the push; success shows an alert that closes the screen.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.AlertPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ItemType;
import cn.soltera.wc.shopapp.bean.wapi.ProductTgRequest;
import cn.soltera.wc.shopapp.bean.wapi.ProductTgResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetailResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PushToDiscoverActivity extends BaseListItemSelectActivity {
	/**
	 * Message codes for handler; failed calls post what 0 with a description or an exception.
	 */
	private static final int AD_QUERY_SUCCESS = 1;
	private static final int PAY_SUCCESS = 2;
	private static final String TAG = PushToDiscoverActivity.class.getSimpleName();
	
	private static final int DATA_QUERY_SUCCESS = 3; // 用户积分余额查询结果
	
	private String id;
	private AlertPopupWindow alert = null;
	/**
	 * Daily price from the first category item. It stays 0 until AD_QUERY_SUCCESS, so calPrice
	 * shows 0 before then.
	 */
	private Double totalPrice = (double) 0;
	/**
	 * Points typed by the user; every 100 points take 1 off the price.
	 */
	private Double payJF = (double) 0;
	/**
	 * Days to pay for; the subtract button never lets it drop below 1.
	 */
	private Integer payDay = 1;
	/**
	 * Written by pool threads just before their message is sent, and read on the main thread after
	 * it arrives.
	 */
	private ItemQueryResponse data;
	private UserDetailResponse dataUser;
	private AHolder aholder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_push_to_discover);
		super.onCreate(savedInstanceState);
		
		// Bound after super.onCreate, which runs once setContentView has set the layout.
		this.btn_back = (ImageView) findViewById(R.id.back_btn);
		this.btn_back.setOnClickListener(this);
		
		// Product id sent as productId when paying.
		this.id = getIntent().getStringExtra("ID");
		this.aholder = new AHolder();
		this.aholder.from();
		
		handler = new AppBaseHandler(this) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AD_QUERY_SUCCESS:
					if (PushToDiscoverActivity.this.data.getList() != null && PushToDiscoverActivity.this.data.getList().size() > 0) {
						ItemType d = PushToDiscoverActivity.this.data.getList().get(0); 
						totalPrice = d.getShopPrice();
						aholder.calPrice();
					} else {
						Toast.makeText(PushToDiscoverActivity.this, "价格获取失败，请稍候再试！", Toast.LENGTH_SHORT).show();
					}
					break;
				case PAY_SUCCESS:
					// The alert is built once and reused if a second push succeeds.
					if (alert == null) {
						alert = new AlertPopupWindow(PushToDiscoverActivity.this, "推送成功！");
						alert.getBtn_confirm().setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								alert.dismiss();
								finish();
							}
						});
					} 
					alert.show(findViewById(R.id.ll_push_to_discover));
					break;
				case DATA_QUERY_SUCCESS:
					aholder.tv_jf_balance.setText("可用积分：" + dataUser.getJfBalance());
					Log.v(TAG, "JfBalance is:" + dataUser.getJfBalance());
					break;
				}
				super.handleMessage(msg);
			}
		};
		// The two queries run concurrently, and their replies may arrive in either order.
		queryUserDetail();
		queryData(); 
	}
	
	public void queryUserDetail() {
		AppContext.getInstance().pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					UserDetailResponse res = UserService.queryUserDetail();
					// Result code "3003" is handled like success, so the balance still shows.
					if (res.isSuccess() || res.getResultCode().equals("3003")) {
						msg.what = DATA_QUERY_SUCCESS;
						PushToDiscoverActivity.this.dataUser = res;
						Log.v(TAG, "data jfdance is:" + dataUser.getJfBalance());
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				}catch (AppException e) {
					cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
		
	}

	/**
	 * Left empty; the points checkbox is handled by its click listener in AHolder.from.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.btn_submit:
			pay();
			break;
		}
	}

	public void queryData() {
		AppContext.getInstance().pool.execute(new Runnable() {

			public void run() {
				Message msg = handler.obtainMessage();
				ItemQueryRequest req = new ItemQueryRequest();
				req.setSalesMould("3");
				req.setParentId("0");
				req.setDegree("1");
				try {
					ItemQueryResponse res = GoodService.queryCategory(req);
					if (res.isSuccess()) {
						msg.what = AD_QUERY_SUCCESS;
						PushToDiscoverActivity.this.data = res; 
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	public void pay() {
		final ProductTgRequest req = new ProductTgRequest();
		// Without a loaded price there is nothing to charge, so pay stops here.
		if (this.data == null || this.data.getList() == null || this.data.getList().size() == 0) {
			Toast.makeText(this, "价格获取失败，请稍候再试！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Once the balance has loaded, entered points equal to it are refused too; the points must
		// be strictly below it. Paying with no points, or with 积分抵扣 unticked, needs none.
		if (aholder.cb_use_jf.isChecked() && this.payJF > 0 && this.dataUser != null && this.payJF >= Double.valueOf(this.dataUser.getJfBalance())) {
			Toast.makeText(this, "积分不足！", Toast.LENGTH_LONG).show();
		} else {
			// Example: price 5.0, 3 days and 250 points ticked give 15 − 2.5 = 12.5; points worth
			// more than the total clamp the amount to 0.
			double tp = totalPrice;
			double pay;
			if (aholder.cb_use_jf.isChecked()) {
				double pd = BigDecimal.valueOf(tp).multiply(BigDecimal.valueOf(payDay))
						.subtract(BigDecimal.valueOf(this.payJF).divide(BigDecimal.valueOf(100))).doubleValue();
				if (pd < 0) pd = 0;
				pay = pd;
			} else {
				pay = BigDecimal.valueOf(tp).multiply(BigDecimal.valueOf(payDay)).doubleValue();
			}
			req.setSalesMould("3");
			req.setProductId(id);
			req.setAmount(String.valueOf(pay));
			// Points are sent only when the box is ticked, otherwise 0.
			req.setJfAmount(String.valueOf(aholder.cb_use_jf.isChecked() ? payJF : 0d));
			if (this.data != null && this.data.getList() != null && this.data.getList().size() > 0){
				ItemType it = this.data.getList().get(0);
				// A one-entry detail string with category id, days, unit price and days × price,
				// computed in plain double arithmetic.
				req.setSalesDetail(String.format("[{subSalesMould:\"%s\", tsDay:\"%s\", price:\"%s\", amount: \"%s\"}]", it.getId(), payDay, it.getShopPrice(), String.valueOf(payDay * it.getShopPrice())));
			}
			AppContext.getInstance().pool.execute(new Runnable() {

				public void run() {
					Message msg = handler.obtainMessage();
					try {
						ProductTgResponse res = UserService.tgProduct(req);
						if (res.isSuccess()) {
							msg.what = PAY_SUCCESS;
						} else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
						}
					} catch (AppException e) {
						cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
						msg.obj = e;
					}
					msg.sendToTarget();
				}
			});
		}
	}

	@Override
	String getTag() {
		return "PushToDiscoverActivity";
	}

	@Override
	String getHeadTitle() {
		return "推送至发现";
	}
	
	private class AHolder {
		private TextView tv_btn_day_subtract;
		private TextView tv_btn_day_add;
		private TextView tv_days;
		private CheckBox cb_use_jf;
		private TextView tv_total_price;
		private EditText et_jf_val;
		private TextView tv_jfdk;
		private TextView tv_jf_balance;
		private TextView tv_pay_price;
		private Button btn_submit;
		DecimalFormat df = new DecimalFormat("#.##");

		/**
		 * Redraws the total (days × price) and the payable amount, clamped at 0, formatted to at
		 * most two decimals; e.g. 3 days at 5.0 with 250 points shows 15 and 12.5元.
		 */
		public void calPrice() {
			double tp = totalPrice;
			tv_total_price.setText(df.format(payDay * tp));
			if (cb_use_jf.isChecked()) {
				double pd = (payDay * tp - payJF / 100);
				if (pd < 0) pd = 0;
				tv_pay_price.setText(df.format(pd) + "元");
			} else {
				tv_pay_price.setText(df.format(payDay * tp) + "元");
			}
		}
		
		public void from() {
			tv_total_price = (TextView) findViewById(R.id.tv_total_price);
			tv_days = (TextView) findViewById(R.id.tv_days);
			tv_btn_day_subtract = (TextView) findViewById(R.id.tv_btn_day_subtract);
			tv_btn_day_subtract.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// At 1 day the count stays put and only the toast shows; the label and price
					// are still redrawn.
					if (payDay <= 1) Toast.makeText(PushToDiscoverActivity.this, "至少支付一天广告费用！", Toast.LENGTH_LONG).show();
					else payDay--;
					tv_days.setText(payDay + "天");
					aholder.calPrice();
				}

			});
			tv_btn_day_add = (TextView) findViewById(R.id.tv_btn_day_add);
			tv_btn_day_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					payDay++;
					tv_days.setText(payDay + "天");
					aholder.calPrice();
				}

			});
			cb_use_jf = (CheckBox) findViewById(R.id.cb_use_jf);
			cb_use_jf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					aholder.calPrice();
				}

			});
			// A change to the points text updates payJF, the deduction label and the price at
			// once.
			et_jf_val = (EditText) findViewById(R.id.tv_jf_val);
			et_jf_val.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void afterTextChanged(Editable s) {
					// an empty or unparsable entry counts as no points
					try {
						payJF = Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						payJF = 0.0;
					}
					// Shows the deduction as negative, e.g. 250 points display as -2.5元.
					tv_jfdk.setText(df.format(-payJF / 100) + "元");
					aholder.calPrice();
				}
			});
			// Bound after the watcher is added; it is set before the user can type, so the watcher
			// finds it.
			tv_jfdk = (TextView) findViewById(R.id.tv_jfdk);
			tv_jf_balance = (TextView) findViewById(R.id.tv_jf_balance);
			tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
			btn_submit = (Button) findViewById(R.id.btn_submit);
			btn_submit.setOnClickListener(PushToDiscoverActivity.this);
		}
	}

}
