/*
 * Lets a user push one product, identified by the "ID" intent extra, into one or more shop
 * categories for a chosen number of days, optionally offsetting the price with a points amount.
 * queryData and queryUserDetail run on AppContext.pool and post results to the AppBaseHandler,
 * which adds one checkbox row per category and shows the balance on the UI thread. Ticking rows,
 * changing days and editing points update the shared totalPrice, payDay and payJF fields, and
 * AHolder.calPrice redraws the price labels. Submitting calls pay, which builds a ProductTgRequest
 * from those fields and sends it on the pool.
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

public class PushToGoodCategoryActivity extends BaseListItemSelectActivity{
	private static final String TAG  = PushToGoodCategoryActivity.class.getSimpleName();
	/**
	 * Handler message codes; a failed request posts what 0 with a description or an AppException
	 * in obj.
	 */
	private static final int PAY_SUCCESS = 2;
	private static final int DATA_QUERY_SUCCESS = 3;
	
	private static final int AD_QUERY_SUCCESS = 1;
	private LinearLayout ll_list_items_wrapper;
	/**
	 * Holds each ticked category checkbox; its tag is the ItemType that pay reads for the sales
	 * detail.
	 */
	List<CheckBox> checked = new ArrayList<CheckBox>();
	/**
	 * Written on a pool thread just before the success message is sent, then read on the handler
	 * thread.
	 */
	private ItemQueryResponse data;
	private UserDetailResponse dataUser;
	private String id;
	private AHolder aholder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_push_to_good_category);
		ll_list_items_wrapper = (LinearLayout) findViewById(R.id.ll_list_items_wrapper);
		id = getIntent().getStringExtra("ID");
		aholder = new AHolder();
		aholder.from();
		// The layout and AHolder's views are bound before super.onCreate runs.
		super.onCreate(savedInstanceState);
		btn_back = (ImageView)findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
        
        // The handler must exist before queryUserDetail and queryData start, because their
        // runnables call handler.obtainMessage.
        handler = new AppBaseHandler(PushToGoodCategoryActivity.this){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case AD_QUERY_SUCCESS:
					// Adds one inflated checkbox row to the wrapper for each category in the query
					// result.
					for(ItemType itm : data.getList()){
						ll_list_items_wrapper.addView(addListItem(itm));
					}
					break;
				case PAY_SUCCESS:
					// The success popup is built once and reused; confirming it closes the popup
					// and finishes the activity.
					if(alert==null){
						alert = new AlertPopupWindow(PushToGoodCategoryActivity.this, "推送成功！");
						alert.getBtn_confirm().setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alert.dismiss();
								finish();
							}
						});
					}
					alert.show(findViewById(R.id.ll_push_to_category));
					break;
				case DATA_QUERY_SUCCESS:
					aholder.tv_jf_balance.setText("可用积分："+ dataUser.getJfBalance());
					Log.v(TAG, "JfBalance is:"+dataUser.getJfBalance());
					break;
				}
				// Every message, including failures with what 0, is also passed on to
				// AppBaseHandler.
				super.handleMessage(msg);
			}
        };
        
    	queryUserDetail();
        queryData();
	}
	
	public void queryUserDetail() {
		AppContext.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				
				try {
					UserDetailResponse res = UserService.queryUserDetail();
					// result code "3003" still carries usable user details
					if(res.isSuccess() || res.getResultCode().equals("3003")) {
						msg.what = DATA_QUERY_SUCCESS;
						dataUser = res;
						Log.v(TAG, "data jfdance is:"+dataUser.getJfBalance());
						
					}else {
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
		
		// Checks run in order: no category ticked, then points at or above the loaded balance; the
		// points check is skipped when the box is unticked, payJF is 0 or the user details have
		// not arrived yet.
		if(checked.size()==0) {
			Toast.makeText(this, "请选择要推送橱窗！", Toast.LENGTH_LONG).show();
		}else if(aholder.cb_use_jf.isChecked()&&payJF>0&&dataUser!=null&&payJF>=Double.valueOf(dataUser.getJfBalance())) {
			Toast.makeText(this, "积分不足！", Toast.LENGTH_LONG).show();
		} else{
			double tp = totalPrice;
			double pay = 0.0;
			// Each 100 points take 1 off the price, floored at 0: totalPrice 12.5 for 3 days with
			// 500 points gives 37.5 - 5 = 32.5, while 5000 points gives 0.
			if(aholder.cb_use_jf.isChecked()) {
				pay = BigDecimal.valueOf(tp).multiply(BigDecimal.valueOf(payDay))
						.subtract(BigDecimal.valueOf(payJF).divide(BigDecimal.valueOf(100))).doubleValue();
				pay = pay<0?0:pay;
			}else {
				pay = BigDecimal.valueOf(tp).multiply(BigDecimal.valueOf(payDay)).doubleValue();
			}
			
			req.setSalesMould("2");
			req.setProductId(this.id);
			req.setAmount(String.valueOf(pay));
			// Points are sent as 0 when the points checkbox is unticked, whatever the field holds.
			req.setJfAmount(String.valueOf(aholder.cb_use_jf.isChecked() ? payJF : 0d));
			// one JSON-like entry per selected category
			List<String> shopAds = new ArrayList<String>();
			  for(CheckBox cb : checked) {
				  ItemType t = (ItemType)cb.getTag(); 
				  // The amount is days times the category price, so price 4.0 for 3 days gives
				  // "12.0".
				  shopAds.add(String.format("{subSalesMould:\"%s\", tsDay:\"%s\", price:\"%s\", amount: \"%s\"}", t.getId(), this.payDay, t.getShopPrice(), String.valueOf(this.payDay*t.getShopPrice())));
			  }
			  req.setSalesDetail("["+StringUtils.join(shopAds.toArray(new String[shopAds.size()]), ",")+"]");
			
			AppContext.pool.execute(new Runnable() {
				
				@Override
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						ProductTgResponse res = UserService.tgProduct(req);
						
						if(res.isSuccess()) {
							msg.what = PAY_SUCCESS;
						}else {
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
	private AlertPopupWindow alert = null;
	
	public LinearLayout addListItem(ItemType ditem) {
		// Inflated without a parent; the caller adds it to the wrapper.
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.list_item_push_index_page, null);

		final Holder holder = new Holder();
		holder.fromView((LinearLayout )view.getChildAt(0));
		holder.setValues(ditem);
		
		return view;
	}
	private View.OnClickListener checkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox)v;
			ItemType t = (ItemType) v.getTag();
			
			// totalPrice is kept with BigDecimal so repeated ticks do not drift, e.g. 0.1 plus 0.2
			// stays 0.3.
			if(cb.isChecked()){
				checked.add(cb);
				totalPrice = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(t.getShopPrice())).doubleValue();
			}else {
				totalPrice = BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(t.getShopPrice())).doubleValue();
				checked.remove(cb);
			}
			aholder.calPrice();
		}
	};
	 private Double totalPrice = 0.0;
	 private Double payJF = 0.0;
	 private Integer payDay = 1;
	 
	/**
	 * Binds one category row: first child a CheckBox, second a TextView.
	 */
	public class Holder {
		private CheckBox cb;
		private TextView tv1;
		
		public void fromView(LinearLayout view) {
			tv1 = (TextView)view.getChildAt(1);
			cb = (CheckBox)view.getChildAt(0);
			cb.setOnClickListener(checkListener);
		}
		
		public void setValues(ItemType item) {
			tv1.setText(item.getTypeName());
			// The tag carries the ItemType to checkListener and pay.
			cb.setTag(item);
		}
		
	}
	
	public void queryData() {
		AppContext.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				
				ItemQueryRequest req = new ItemQueryRequest();
				// salesMould "2" matches the value pay sends in its request.
				req.setSalesMould("2");
				req.setParentId("0");
				req.setDegree("1");
				try {
					ItemQueryResponse res = GoodService.queryCategory(req);
					if(res.isSuccess()) {
						msg.what = AD_QUERY_SUCCESS;
						data = res;
					}else {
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
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// The submit button's listener is set to this activity in AHolder.from.
		case R.id.btn_submit:
				this.pay();
			break;
		}
	}
	/**
	 * Holds the summary and payment views, wires their listeners and redraws prices from the
	 * activity's shared fields.
	 */
	private class AHolder {
		private TextView tv_btn_day_subtract;
		private TextView tv_days;
		private TextView tv_btn_day_add;
		private CheckBox cb_use_jf;
		private EditText et_jf_val;
		private TextView tv_jfdk;
		private TextView tv_jf_balance;
		private TextView tv_pay_price;
		private TextView tv_total_price;
		private Button btn_submit;
		/**
		 * Shows up to two decimals and drops trailing zeros, so 32.5 prints as "32.5".
		 */
		DecimalFormat df = new DecimalFormat("#.##");
		
		public void clearValues() {
			totalPrice = 0.0;
			payDay = 0;
			payJF = 0.0;
			et_jf_val.setText("");
			tv_total_price.setText("0.00");
			tv_jfdk.setText("0.00元");
			tv_days.setText("1天");
			tv_pay_price.setText("0.00元"); 
		}
		
		/**
		 * Mirrors the arithmetic in pay but in plain doubles: total is totalPrice times payDay,
		 * and the payable label subtracts payJF/100 only when the points box is ticked, never
		 * going below 0.
		 */
		public void calPrice() {
			double tp = totalPrice;
			
			this.tv_total_price.setText(df.format(tp*payDay));
			if(cb_use_jf.isChecked()) {
				double pd = tp*payDay-payJF/100;
				if(pd<0)pd=0;
				tv_pay_price.setText(df.format(pd)+"元");
			}else {
				tv_pay_price.setText(df.format(tp*payDay)+"元");
			}
		}
		
		public void from() {
			tv_total_price = (TextView)findViewById(R.id.tv_total_price);
			tv_days = (TextView)findViewById(R.id.tv_days);
			tv_btn_day_subtract = (TextView)findViewById(R.id.tv_btn_day_subtract);
			tv_btn_day_subtract.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Days cannot drop below 1; at 1 a toast is shown and the label and prices are
					// still refreshed.
					if(payDay<=1) {
						Toast.makeText(PushToGoodCategoryActivity.this, "至少支付一天广告费用！", Toast.LENGTH_LONG).show();
					}else
						payDay--;
					tv_days.setText(String.valueOf(payDay)+"天");
					calPrice();
				}
			});
			tv_btn_day_add = (TextView)findViewById(R.id.tv_btn_day_add);
			tv_btn_day_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payDay++;
					tv_days.setText(String.valueOf(payDay)+"天");
					calPrice();
				}
			});
			cb_use_jf = (CheckBox)findViewById(R.id.cb_use_jf);
			cb_use_jf.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					calPrice();
				}
			});
			et_jf_val = (EditText)findViewById(R.id.tv_jf_val);
			
			et_jf_val.addTextChangedListener(new TextWatcher(){
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					try {
						// Empty or unparsable text counts as 0 points.
						payJF = s.length()==0 ? 0.0 : Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						payJF = 0.0;
					}
					
					// Shows the deduction as a negative amount, so 250 points display as "-2.5元".
					tv_jfdk.setText(df.format(-payJF/100.0)+"元");
					calPrice();
				}
			});
			tv_jfdk = (TextView)findViewById(R.id.tv_jfdk);
			tv_jf_balance = (TextView)findViewById(R.id.tv_jf_balance);
			tv_pay_price = (TextView)findViewById(R.id.tv_pay_price);
			btn_submit = (Button)findViewById(R.id.btn_submit);
			// Routes submit clicks to the activity's onClick, which calls pay.
			btn_submit.setOnClickListener(PushToGoodCategoryActivity.this);
		}
	}
	@Override
	String getTag() {
		return "PushToGoodCategoryActivity";
	}
	@Override
	String getHeadTitle() {
		// Title text for the header, returned to BaseListItemSelectActivity.
		return "推送至商品分类推荐";
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
}
