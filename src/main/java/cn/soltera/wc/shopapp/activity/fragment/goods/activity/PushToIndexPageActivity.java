/*
 * Lets the user pick one or more showcase placement types for a product, a number of days and
 * optional points to offset the cost, then submits the push. On create, two background queries run
 * on the shared pool: one loads the user's points balance into dataUser, and one loads the
 * placement types into data. Each query posts a message to the handler, which updates the views on
 * the UI thread. Ticking rows keeps totalPrice and the checked list in step, and every change to
 * ticks, days or points reruns AHolder.calPrice to refresh the shown totals. The submit button
 * calls pay, which checks the inputs, builds a ProductTgRequest and sends it off the UI thread.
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
import android.widget.LinearLayout;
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
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PushToIndexPageActivity extends BaseListItemSelectActivity {
	/**
	 * Ticked row checkboxes in the order they were ticked; each carries its ItemType as its tag,
	 * which pay reads to build the sales detail.
	 */
	List<CheckBox> checked = new ArrayList<CheckBox>();
	private LinearLayout ll_list_items_wrapper;
	private ItemQueryResponse data;
	private UserDetailResponse dataUser;
	private String type;
	private String id;
	private String jfDk;
	private AHolder aholder;
	private static final String TAG = PushToIndexPageActivity.class
			.getSimpleName();
	private AlertPopupWindow alert = null;
	/**
	 * Shared by every row's checkbox; it runs after the click has toggled the box, so isChecked
	 * gives the new state.
	 */
	private View.OnClickListener checkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v;
			ItemType t = (ItemType) v.getTag();
			if (cb.isChecked()) {
				checked.add(cb);
				// BigDecimal keeps the running sum exact in decimal, so 0.1 then 0.2 gives 0.3
				// rather than the double sum 0.30000000000000004.
				totalPrice = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(t.getShopPrice())).doubleValue();
			} else {
				totalPrice = BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(t.getShopPrice())).doubleValue();
				checked.remove(cb);
			}
			aholder.calPrice();

		}

	};

	/**
	 * Sum of the shop prices of the ticked types, for one day.
	 */
	private Double totalPrice = 0d;
	/**
	 * Points typed by the user; every 100 points take one yuan off the cost.
	 */
	private Double payJF = 0d;
	/**
	 * Days to push; the subtract button keeps it at 1 or more.
	 */
	private Integer payDay = 1;
	private static final int AD_QUERY_SUCCESS = 1;
	private static final int PAY_SUCCESS = 2;
	private static final int DATA_QUERY_SUCCESS = 3;//用户详情查询成功

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before AHolder.from looks up its views, and the handler is
		// created before the queries start, as their runnables post to it.
		setContentView(R.layout.activity_push_to_index_page);
		ll_list_items_wrapper = (LinearLayout) findViewById(R.id.ll_list_items_wrapper);
		id = this.getIntent().getStringExtra("ID");
		type = this.getIntent().getStringExtra("type");
		jfDk = this.getIntent().getStringExtra("JFDK");
		aholder = new AHolder();
		aholder.from();
		super.onCreate(savedInstanceState);
		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);

		// Runs on the UI thread, so the view changes below are made there; the worker threads only
		// store the response in a field and post its code.
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AD_QUERY_SUCCESS:
					// data was set by the queryData worker before it posted this code.
					for (ItemType itm : data.getList()) {
						// Types named 常规销售 get no row.
						if (!itm.getTypeName().equals("常规销售"))
							ll_list_items_wrapper.addView(addListItem(itm));
					}
					break;
				case PAY_SUCCESS:
					// The popup is built once and then reused; its confirm button closes it and
					// finishes the activity.
					if (alert == null) {
						alert = new AlertPopupWindow(
								PushToIndexPageActivity.this, "推送成功！");
						alert.getBtn_confirm().setOnClickListener(
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										alert.dismiss();
										finish();
									}
								});

					}
					alert.show(findViewById(R.id.ll_push_to_index_page));
					break;
				case DATA_QUERY_SUCCESS:
					// dataUser was set by the queryUserDetail worker before it posted this code.
					aholder.tv_jf_balance.setText("可用积分："
							+ dataUser.getJfBalance());
					Log.v(TAG, "JfBalance is:" + dataUser.getJfBalance());
					break;
				}
				// Every message also reaches the base handler, including code 0 with an error text
				// or an AppException as obj.
				super.handleMessage(msg);
			}
		};

		queryUserDetail();
		queryData();
	}
	
	/**
	 * Submits only when at least one type is ticked and payJF, when 积分抵扣 is ticked, is none or
	 * below the balance, once it has loaded. A payJF equal to the balance is refused. Points convert at 100 to one yuan. Example: ticked prices 5 + 3,
	 * 3 days and 500 points give 3 * 8 - 5 = 19.
	 */
	public void pay() {
		final ProductTgRequest req = new ProductTgRequest();
		if (checked.size() == 0)//未勾选商品列表
			Toast.makeText(this, "请选择要推送橱窗！", Toast.LENGTH_LONG).show();
		else if (aholder.cb_use_jf.isChecked() && payJF > 0 && dataUser != null && payJF >= Double.valueOf(dataUser.getJfBalance()))
			Toast.makeText(this, "积分不足！", Toast.LENGTH_LONG).show();
		else {
			Double tp = totalPrice;
			double pay;
			if (aholder.cb_use_jf.isChecked()) {
				// Points divided by 100 are taken off days times the daily total, and a result
				// below zero is paid as 0; for example, 2 days at 3 with 1000 points gives 6 - 10,
				// so 0.
				double pd = BigDecimal.valueOf(tp).multiply(BigDecimal.valueOf(payDay))
						.subtract(BigDecimal.valueOf(payJF).divide(BigDecimal.valueOf(100))).doubleValue();
				if (pd < 0) {
					pay = 0;
				} else
					pay = pd;
			} else
				pay = BigDecimal.valueOf(tp).multiply(BigDecimal.valueOf(payDay)).doubleValue();
			req.setSalesMould(type);
			req.setProductId(id);
			req.setAmount(String.valueOf(pay));
			// Points are sent only when the use-points box is ticked; otherwise 0.0 is sent.
			req.setJfAmount(String.valueOf(aholder.cb_use_jf.isChecked() ? payJF : 0d));
			List<String> shopAds = new ArrayList<String>();
			// Each ticked type becomes one entry with its id, the days, its unit price and the
			// days times that price, so a price of 5 over 3 days gives an amount of 15.0.
			for (CheckBox c : checked) {
				ItemType t = (ItemType) c.getTag();
				shopAds.add(String
						.format("{subSalesMould:\"%s\", tsDay:\"%s\", price:\"%s\", amount: \"%s\"}",
								t.getId(), payDay, t.getShopPrice(), payDay
										* t.getShopPrice()));
				Log.v(TAG, "JFDK IS:" + jfDk);
				// 类型31需要商品支持积分兑换
				if(t.getId()==31&&jfDk.equals("")){
					Toast.makeText(this, "该商品不支持积分兑换", Toast.LENGTH_SHORT).show();
					return;
				}
				
			}
			// The entries are joined with commas inside square brackets to form the list sent as
			// the sales detail.
			req.setSalesDetail("[" + StringUtils.join(
					shopAds.toArray(new String[shopAds.size()]), ",") + "]");
			// The network call runs on the shared pool, and its outcome returns to the UI thread
			// through the handler.
			AppContext.getInstance().pool.execute(new Runnable() {
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						ProductTgResponse res = UserService.tgProduct(req);
						if (res.isSuccess()) {
							msg.what = PAY_SUCCESS;
						} else {
							// This activity's switch handles no case for code 0; the failure text
							// travels as obj.
							msg.what = 0;
							msg.obj = res.getResultDesc();
						}
					} catch (AppException e) {
						cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
						// what is not set here, so the exception reaches the handler under none of
						// this activity's codes.
						msg.obj = e;
					}
					msg.sendToTarget();
				}
			});
		}
	}

	/**
	 * Builds one row for a type: the inflated layout has no parent until the caller adds it, and
	 * its first child holds the checkbox and label that Holder binds.
	 */
	public LinearLayout addListItem(ItemType ditem) {
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.list_item_push_index_page, null);
		Holder holder = new Holder();
		holder.fromView((LinearLayout) view.getChildAt(0));
		holder.setValues(ditem);
		return view;
	}

	@Override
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

	/**
	 * Holds the summary views below the list and the day and points controls; it reads and writes
	 * the activity's totalPrice, payDay and payJF.
	 */
	private class AHolder {
		private TextView tv_total_price;
		private TextView tv_jfdk;
		private TextView tv_jf_balance;
		private TextView tv_pay_price;
		private TextView tv_btn_day_add;
		private TextView tv_days;
		private TextView tv_btn_day_subtract;
		private CheckBox cb_use_jf;
		private EditText et_jf_val;
		private Button btn_submit;
		/**
		 * Shows up to two decimals and drops trailing zeros, so 19.0 shows as 19 and 2.50 as 2.5.
		 */
		DecimalFormat df = new DecimalFormat("#.##");

		public void clearValues() {
			totalPrice = 0d;
			payDay = 0;
			payJF = 0d;
			et_jf_val.setText("");
			tv_total_price.setText("0.00");
			tv_jf_balance.setText("可用积分："
					+ AppContext.getInstance().getUser_2().getJfBalance());
			tv_jfdk.setText("0.00元");
			tv_days.setText("1天");
			tv_pay_price.setText("0.00元");
		}

		/**
		 * Uses plain double arithmetic, unlike pay. For example, a daily total of 4.5 over 2 days
		 * shows 9, and with points ticked and 250 entered the payable shows 6.5元; any payable
		 * below zero shows as 0.
		 */
		public void calPrice() {
			double tp = totalPrice;
			tv_total_price.setText(df.format(payDay * tp));
			if (cb_use_jf.isChecked()) {
				double pd = payDay * tp - payJF / 100;
				if (pd < 0) {
					pd = 0;
				}
				tv_pay_price.setText(df.format(pd) + "元");
			} else
				tv_pay_price.setText(df.format(payDay * tp) + "元");
		}

		public void from() {
			tv_total_price = (TextView) findViewById(R.id.tv_total_price);
			tv_days = (TextView) findViewById(R.id.tv_days);
			tv_btn_day_subtract = (TextView) findViewById(R.id.tv_btn_day_subtract);
			tv_btn_day_subtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// At 1 the toast shows and the count stays the same; the label and totals are
					// refreshed either way.
					if (payDay <= 1) {
						Toast.makeText(PushToIndexPageActivity.this,
								"至少支付一天广告费用！", Toast.LENGTH_LONG).show();
					} else
						payDay--;
					tv_days.setText(String.valueOf(payDay) + "天");
					calPrice();
				}
			});
			tv_btn_day_add = (TextView) findViewById(R.id.tv_btn_day_add);
			tv_btn_day_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payDay++;
					tv_days.setText(String.valueOf(payDay) + "天");
					calPrice();
				}
			});
			cb_use_jf = (CheckBox) findViewById(R.id.cb_use_jf);
			// Ticking or unticking the points box changes only the payable shown; payJF keeps its
			// typed value.
			cb_use_jf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calPrice();
				}
			});
			et_jf_val = (EditText) findViewById(R.id.tv_jf_val);
			et_jf_val.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String val = s.toString();
					try {
						// An empty field, or text that does not parse as a number, counts as 0
						// points.
						payJF = val.length() == 0 ? 0d : Double.valueOf(val);
					} catch (NumberFormatException e) {
						payJF = 0d;
					}
					// Shown as a negative yuan amount, so 250 points show as -2.5元.
					tv_jfdk.setText(df.format(-payJF / 100) + "元");
					calPrice();
				}
			});
			tv_jfdk = (TextView) findViewById(R.id.tv_jfdk);
			tv_jf_balance = (TextView) findViewById(R.id.tv_jf_balance);
			tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);
			btn_submit = (Button) findViewById(R.id.btn_submit);
			// Submit clicks go to the activity's onClick, which calls pay.
			btn_submit.setOnClickListener(PushToIndexPageActivity.this);
		}
	}

	/**
	 * Binds one row: child 0 is the checkbox and child 1 the label, and the ItemType is stored as
	 * the checkbox tag for checkListener and pay.
	 */
	public class Holder {
		private TextView tv1;
		private CheckBox cb;

		public void fromView(LinearLayout view) {
			tv1 = (TextView) view.getChildAt(1);
			cb = (CheckBox) view.getChildAt(0);
			cb.setOnClickListener(checkListener);
		}

		public void setValues(ItemType item) {
			tv1.setText(item.getTypeName());
			cb.setTag(item);

		}
	}

	/* 查询用户详情 */
	public void queryUserDetail() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					UserDetailResponse res = UserService.queryUserDetail();
					// A result code of 3003 is treated like success, so that response still fills
					// in the balance.
					if (res.isSuccess()||res.getResultCode().equals("3003")) {
						msg.what = DATA_QUERY_SUCCESS;
						dataUser = res;
						Log.v(TAG,"data jfdance is:" + dataUser.getJfBalance());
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

	public void queryData() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				ItemQueryRequest req = new ItemQueryRequest();
				req.setSalesMould(type);
				req.setParentId("0");
				req.setDegree("1");
				try {
					ItemQueryResponse res = GoodService.queryCategory(req);
					if (res.isSuccess()) {
						msg.what = AD_QUERY_SUCCESS;
						data = res;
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

	@Override
	String getTag() {
		return "PushToIndexPageActivity";
	}

	@Override
	String getHeadTitle() {
		return "推送至首页商品橱窗";
	}

	/**
	 * Rows use click listeners rather than checked-change listeners, so nothing is needed here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}
}
