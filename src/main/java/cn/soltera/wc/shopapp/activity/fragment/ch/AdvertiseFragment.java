/*
 * Lets a shop pick ad sale types, attach two images to each, choose an ad style and a number of
 * days, and submit a paid ad push. onCreateView binds the fixed layout through Holder, installs a
 * main-thread handler and starts three background queries: user points, ad sale types and style
 * prices. Each query stores its result in a field before it messages the handler. Clicks on type
 * rows, style boxes, day buttons and the points box change shared fields (totalPrice, checked,
 * cbType, payDay, payJF and the links), then call Holder.calPrice to redraw the totals. Picker and
 * upload screens report back through onActivityResult, and pay() checks the same state, recomputes
 * the price and posts the request on the pool.
 */
package cn.soltera.wc.shopapp.activity.fragment.ch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.ch.activity.UploadAdActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodMultiSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.ItemQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.AlertPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.AdCfg;
import cn.soltera.wc.shopapp.bean.wapi.ItemType;
import cn.soltera.wc.shopapp.bean.wapi.ShopAdConfigQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopAdConfigQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopTsAdRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopTsAdResponse;
import cn.soltera.wc.shopapp.bean.wapi.UserDetailResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class AdvertiseFragment extends BaseFragment implements
		OnClickListener {
	

	/**
	 * Message codes the background queries send to the handler. A failed call sends 0 instead, and
	 * AD_QUERY_PRICE_SUCCESS below has no case in the handler.
	 */
	private static final int AD_QUERY_SUCCESS = 5;
	private static final int DATA_QUERY_SUCCESS = 3;
	private static final int PAY_SUCCESS = 4;
	/**
	 * Filled on a worker thread by queryData before DATA_QUERY_SUCCESS is sent. Inside
	 * onActivityResult, the Intent parameter has the same name and hides this field.
	 */
	private UserDetailResponse data;
	/**
	 * Request codes given to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int REQUEST_FOR_UPLOAD = 6;
	private static final int REQUEST_FOR_SINGLE_LINK = 7;
	private static final int REQUEST_FOR_MULTI_LINK = 8;
	private static final int AD_QUERY_PRICE_SUCCESS = 9;
	private static final String TAG = "AdvertiseFragment";
	/**
	 * Sale-type list from queryAd, from which the handler rebuilds the rows.
	 */
	private ItemQueryResponse ad;
	private LinearLayout ll_ad_item_wrapper;
	private Holder holder ;
	/**
	 * Row whose arrow was tapped last. onActivityResult stores the returned images on this object,
	 * so it must be set before UploadAdActivity returns.
	 */
	private ItemType curUpload;
	private MainActivity hostActivity;
	private ImageView back_btn;
	/**
	 * Sum of getShopPrice over the checked rows, kept in step by checkListener. It excludes link
	 * fees and is per day.
	 */
	private Double totalPrice = 0.0d;
	/**
	 * Points typed by the user. The price maths converts them at 100 points to one unit (payJF /
	 * 100).
	 */
	private Double payJF = 0.0d;
	private Integer payDay = 1;
	/**
	 * Insertion order is check order, and pay() depends on it for saleTypeId and for the order of
	 * the submitted records.
	 */
	private Set<CheckBox> checked = new LinkedHashSet<CheckBox>();
	/**
	 * Good id from GoodSelectActivity; stays null until one is picked. multiLinks holds the ids
	 * from the multi picker.
	 */
	private String singleLink;
	private String[] multiLinks;
	/**
	 * Set on a worker thread and null until queryShopAdConfig succeeds, which is why calPrice and
	 * pay() test it.
	 */
	private ShopAdConfigQueryResponse adPriceResponse;

	/**
	 * Holds the views of the fixed layout and turns the fragment's price fields into the displayed
	 * totals.
	 */
	private class Holder{
		private TextView tv_total_price;

		private TextView tv_days;
		private TextView tv_btn_day_subtract;
		private TextView tv_btn_day_add;
		private CheckBox cb_use_jf;
		private EditText et_jf_val;
		private CheckBox cb_multi_link;

		private TextView tv_jfdk;
		private TextView tv_jf_balance;
		private TextView tv_pay_price;
		private Button btn_submit;
		private CheckBox cb_pure_ad;
		private CheckBox cb_single_link;
		/**
		 * Gives at most two decimals and drops trailing zeros, e.g. 72.0 shows as "72" and 67.5 as
		 * "67.5".
		 */
		DecimalFormat df = new DecimalFormat("#.##");  
		private ImageView iv_single_link;
		private ImageView iv_multi_link;
		
		public void clearValues(){
			
			totalPrice= 0.0d;
			payDay= 0;
			payJF= 0d;
			et_jf_val.setText("");
			tv_total_price.setText("0.00");
			tv_jf_balance.setText("可用积分：0分");
			tv_jfdk.setText("0.00元");
			tv_days.setText("1天");
			tv_pay_price.setText("0.00元");
			cbType.setChecked(false);
		}
		/**
		 * Starts from the per-day type total, adds the link fee for the chosen style, multiplies
		 * by days and, when points are on, takes off payJF / 100, never going below 0. Example:
		 * types 10 and 20, multi link with 3 goods at style C price 2, and 2 days gives tp 36 and
		 * a total of 72. With 500 points that becomes 67.
		 */
		public void calPrice(){
			double tp = totalPrice;
			if(cbType != null){				
				// Single link adds the price of each config entry with style B once. Multi link
				// adds each style C price times the number of goods. A pure ad adds nothing.
				if(cbType.getId() == R.id.cb_single_link){
					if(singleLink != null && adPriceResponse != null){
						for (int i=0; i<adPriceResponse.getList().size(); i++){
							if(adPriceResponse.getList().get(i).getStyle().equals("B")){
								tp += adPriceResponse.getList().get(i).getPrice();
							}
						}
					}
				}
				else if(cbType.getId() == R.id.cb_multi_link){
					if(multiLinks != null && adPriceResponse != null){
						for (int i=0; i<adPriceResponse.getList().size(); i++){
							if(adPriceResponse.getList().get(i).getStyle().equals("C")){
								tp += multiLinks.length * adPriceResponse.getList().get(i).getPrice();
							}
						}
					}
				}
				
			}
			// The total label shows the amount before points; only the pay label reflects the
			// deduction.
			tv_total_price.setText(df.format(payDay * tp));
			if(cb_use_jf.isChecked()){
				double pd = payDay * tp - payJF / 100;
				if(pd<0) pd = 0;
				tv_pay_price.setText(df.format(pd)+"元");
			}
			else{
				tv_pay_price.setText(df.format(payDay * tp)+"元");
			}
		}
		/**
		 * Must run once before calPrice or any click handler, because they all use the views bound
		 * here.
		 */
		public void from(View view) {
			tv_total_price = (TextView) view.findViewById(R.id.tv_total_price);
			tv_days = (TextView) view.findViewById(R.id.tv_days);
			tv_btn_day_subtract = (TextView) view.findViewById(R.id.tv_btn_day_subtract);
			tv_btn_day_subtract.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// At one day a toast is shown and the count stays at 1, but the label and
					// price are still refreshed.
					if(payDay  <= 1){
						Toast.makeText(getActivity(), "至少支付一天广告费用！", Toast.LENGTH_LONG).show();
					}
					else{
						payDay--;						
					}
					tv_days.setText(String.valueOf(payDay)+"天");
					calPrice();
				}
			});
			tv_btn_day_add = (TextView) view.findViewById(R.id.tv_btn_day_add);
			tv_btn_day_add.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payDay++;
					tv_days.setText(String.valueOf(payDay)+"天");
					calPrice();
				}
			});
			cb_use_jf = (CheckBox) view.findViewById(R.id.cb_use_jf);
			cb_use_jf.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					calPrice();
				}
			});
			et_jf_val =  (EditText) view.findViewById(R.id.tv_jf_val);
			et_jf_val.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
					try {
						// An empty or non-numeric entry counts as 0 points, so the price maths
						// never meets a parse error.
						payJF = s.length() == 0 ? 0d : Double.valueOf(s.toString());
					} catch (NumberFormatException e) {
						payJF = 0d;
					}
					// Shows the deduction as a negative amount, e.g. 250 points shows "-2.5元".
					tv_jfdk.setText(df.format(-payJF /100)+"元");
					calPrice();
				}
			});
			tv_jfdk = (TextView) view.findViewById(R.id.tv_jfdk);
			tv_jf_balance =  (TextView) view.findViewById(R.id.tv_jf_balance);
			tv_pay_price = (TextView) view.findViewById(R.id.tv_pay_price);
			btn_submit = (Button) view.findViewById(R.id.btn_submit);
			// Submit, the three style boxes and both link arrows are handled by the fragment's
			// onClick. The day buttons and points controls are handled here.
			btn_submit.setOnClickListener(AdvertiseFragment.this);
			cb_pure_ad = (CheckBox) view.findViewById(R.id.cb_pure_ad);
			cb_pure_ad.setOnClickListener(AdvertiseFragment.this);
			cb_single_link = (CheckBox) view.findViewById(R.id.cb_single_link);
			cb_single_link.setOnClickListener(AdvertiseFragment.this);
			cb_multi_link = (CheckBox) view.findViewById(R.id.cb_multi_link);
			cb_multi_link.setOnClickListener(AdvertiseFragment.this);
			iv_single_link = (ImageView) view.findViewById(R.id.iv_single_link);
			iv_single_link.setOnClickListener(AdvertiseFragment.this);
			iv_multi_link = (ImageView) view.findViewById(R.id.iv_multi_link);
			iv_multi_link.setOnClickListener(AdvertiseFragment.this);
		}
		
	}

	/**
	 * Keeps totalPrice and checked in step with each row checkbox, using the ItemType stored in
	 * its tag, then redraws the price.
	 */
	private OnClickListener checkListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			CheckBox cb = (CheckBox) view;
			ItemType t = (ItemType) view.getTag();
			if(cb.isChecked()){
				checked.add(cb);
				totalPrice += t.getShopPrice();
			}
			else{
				totalPrice -= t.getShopPrice();
				checked.remove(cb);
			}
			holder.calPrice();
		}
	};
	/**
	 * Opens the upload screen for the tapped row and passes any images already on it, so that
	 * screen can show them.
	 */
	private OnClickListener uploadListener = new OnClickListener() {
		@Override
		public void onClick(View view) {
			curUpload = (ItemType) view.getTag();
			Intent intent = new Intent(getActivity(), UploadAdActivity.class);
			if(curUpload.getAds() != null){
				intent.putExtra("arg_data", curUpload.getAds());
			}
			AdvertiseFragment.this.startActivityForResult(intent, REQUEST_FOR_UPLOAD);
		}
	};

	private AlertPopupWindow alert = null;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so a cancelled screen that still returns an Intent is treated
		// like a result. A null Intent keeps the earlier value.
		switch(requestCode){
			case REQUEST_FOR_UPLOAD:
				if(data != null){
					String[] ads = data.getStringArrayExtra("DATA");
					if(ads != null && ads.length>0){
						// Pads the result to exactly two slots. If only one image comes back, the
						// second stays "" and pay() refuses to submit.
						String[] t = {"", ""};
						for(int i=0; i<ads.length; i++){
							t[i] = ads[i];
						}
						curUpload.setAds(t);
						Log.d("REQCODE:"+requestCode+"  ads:"+StringUtils.join(ads, ","));
					}
				}
				break;
			case REQUEST_FOR_SINGLE_LINK: //广告点击后的链接
				if(data != null){
					singleLink = data.getStringExtra("values");
				}
				Log.d("==========SINGLE SET"+singleLink);
				break;
			case REQUEST_FOR_MULTI_LINK: //广告点击后的链接
				android.util.Log.i(TAG, "multiLinks IS:"+multiLinks);
				if(data != null){
					multiLinks = data.getStringArrayExtra("values");
				}
				Log.d("==========Multi SET"+StringUtils.join(multiLinks,","));
				break;
			default:
				break;
		}
		// Recalculates after every return, so a changed link count shows in the price at once.
		holder.calPrice();
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_ch_advertise,
				null);
		hostActivity = (MainActivity) getActivity();
		hostActivity.initiateFragment(view);
		dp1 = Utils.dip2px(getActivity(), 1);
		ll_ad_item_wrapper = (LinearLayout) view
				.findViewById(R.id.ll_ad_item_wrapper);
		
		holder = new Holder();
		holder.from(view);
		// Runs on the main thread, so only here may the worker results touch views.
		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case AD_QUERY_SUCCESS:
					
					ll_ad_item_wrapper.removeAllViews();
					// Puts a separator between rows only, e.g. three types give three rows and two
					// separators.
					boolean f = true;
					for (ItemType t : ad.getList()) {
						if (!f)
							ll_ad_item_wrapper.addView(separator());
						f = false;
						ll_ad_item_wrapper.addView(newListItem(t));
					}
					break;
				case DATA_QUERY_SUCCESS:
					holder.tv_jf_balance.setText(String.format("可用积分：%s分", data.getJfBalance()));
					break;
				case PAY_SUCCESS:
					
					// The alert is built once and reused. Its confirm button closes it and leaves
					// the screen through hostActivity.back().
					if(alert == null){
						alert = new AlertPopupWindow(getActivity(), "广告发布成功！");
						alert.getBtn_confirm().setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								alert.dismiss();
								hostActivity.back();
							}
						});
					}
					alert.show(getActivity().findViewById(R.id.rl_main_ui));
					
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

			
		};
		// The three queries run at the same time and may finish in any order.
		queryData();
		queryAd(); // 查询广告
		queryShopAdConfig(); // 查询广告价格
		return view;
	}

	/**
	 * A full-width line one dp1 high, used between sale-type rows.
	 */
	private LinearLayout separator() {
		LinearLayout ll = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, dp1);
		ll.setLayoutParams(lp);
		ll.setBackgroundColor(getResources().getColor(R.color.stroke_border));
		return ll;
	}

	/**
	 * Both the checkbox and the arrow carry the ItemType as their tag; checkListener and
	 * uploadListener read it back from there.
	 */
	private LinearLayout newListItem(ItemType type) {
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setPadding(20 * dp1, 0, 0, 0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 50 * dp1);

		ll.setLayoutParams(lp);

		CheckBox cb = new CheckBox(getActivity());
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		cb.setLayoutParams(lp1);
		cb.setButtonDrawable(R.drawable.checkbox_default);
		ll.addView(cb);
		cb.setTag(type);
		cb.setOnClickListener(checkListener);

		TextView tv = new TextView(getActivity());
		tv.setEllipsize(TextUtils.TruncateAt.END);

		tv.setTextSize(16);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(140 * dp1,
				LayoutParams.MATCH_PARENT, 1);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setLayoutParams(lp2);

		tv.setTextColor(getResources().getColor(R.color.default_text_color));
		tv.setText(type.getTypeName());
		lp2.setMargins(15 * dp1, 0, 0, 0);
		ll.addView(tv);

		ImageView iv = new ImageView(getActivity());
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				30 * dp1, LayoutParams.MATCH_PARENT);

		iv.setPadding(0, 0, 10 * dp1, 0);
		iv.setLayoutParams(lp3);
		iv.setImageDrawable(getActivity().getResources().getDrawable(
				R.drawable.arrow_right));

		ll.addView(iv);

		iv.setOnClickListener(uploadListener);
		iv.setTag(type);
		return ll;
	}
	private CheckBox cbType = null;
	@Override
	public void onClick(View v) { 
		// The three style boxes behave as one radio group through cbType.
		switch(v.getId()){
		case R.id.btn_submit:
			pay();
			break;
		case R.id.cb_pure_ad:
			CheckBox c = (CheckBox) v;
			// Clicking the box that is already chosen unchecks it and then checks it again, so a
			// style once chosen can be changed but not cleared.
			if(cbType != null) cbType.setChecked(false);
			cbType = c;
			cbType.setChecked(true);
			break;
		case R.id.cb_single_link:
			c = (CheckBox) v;
			if(cbType != null) cbType.setChecked(false);
			cbType = c;
			cbType.setChecked(true);
			break;
		case R.id.iv_single_link:
			// The picker gets FOR_RESULT and the current selection under "data", so it can open
			// with that good marked.
			Intent intent = new Intent(getActivity(), GoodSelectActivity.class);
			intent.putExtra("FOR_RESULT", true);
			if(singleLink != null)
				intent.putExtra("data", singleLink);
			startActivityForResult(intent, REQUEST_FOR_SINGLE_LINK);
			break;
			
		case R.id.cb_multi_link:
			c = (CheckBox) v;
			if(cbType != null) cbType.setChecked(false);
			cbType = c;
			cbType.setChecked(true);
			break;
		case R.id.iv_multi_link:
			intent = new Intent(getActivity(), GoodMultiSelectActivity.class);
			intent.putExtra("FOR_RESULT", true);
			android.util.Log.i(TAG, "multiLinks IS:"+multiLinks);
			if(multiLinks != null)
				intent.putExtra("data", multiLinks);
			startActivityForResult(intent, REQUEST_FOR_MULTI_LINK);
			break;
		}
		// Runs after every click, submit included.
		holder.calPrice();
	}

	/**
	 * 支付函数
	 */
	public void pay(){
		// Checks run in this order: at least one type checked, two non-empty images on each
		// checked type, a style chosen, links picked for the link styles (at least two for multi),
		// and prices loaded.
		if(checked.size() == 0){
			Toast.makeText(getActivity(), "请选择要推送的广告！", Toast.LENGTH_LONG).show();
			return;
		}
		int saleTypeId = 0;
		// saleTypeId ends as the id of the last box this loop visits. Iteration follows the order
		// the boxes were checked, so with several types checked, the last checked type's id wins.
		for (CheckBox cb : checked){
			ItemType t = (ItemType) cb.getTag();
			saleTypeId = t.getId();
			if(t.getAds() == null 
					|| t.getAds()[0] == null 
					|| t.getAds()[0].equals("")
					|| t.getAds()[1] == null 
					|| t.getAds()[1].equals("")
			){
				Toast.makeText(getActivity(), "请上传广告图片！", Toast.LENGTH_LONG).show();
				return;
			}
		}
		android.util.Log.v(TAG, "saleTypeId is:"+saleTypeId);
		if(cbType == null){
			Toast.makeText(getActivity(), "请选择广告类型！", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(cbType.getId() == R.id.cb_single_link && singleLink == null){
			Toast.makeText(getActivity(), "请选择链接商品！", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(cbType.getId() == R.id.cb_multi_link && (multiLinks==null || multiLinks.length<2)){
			Toast.makeText(getActivity(), "请至少选择2件商品！", Toast.LENGTH_LONG).show();
			return;
		}
		// A pure ad adds no link fee, so it may be submitted before the prices arrive.
		if(cbType.getId() != R.id.cb_pure_ad && adPriceResponse == null){
			Toast.makeText(getActivity(), "价格信息加载中，请稍后再试！", Toast.LENGTH_LONG).show();
			return;
		}
		final ShopTsAdRequest req = new ShopTsAdRequest();
		// Recomputes the price the same way calPrice does rather than reading the label.
		double tp = totalPrice;
		if(cbType != null){
			if(cbType.getId() == R.id.cb_single_link){
				if(singleLink != null){
					for (int i=0; i<adPriceResponse.getList().size(); i++){
						if(adPriceResponse.getList().get(i).getStyle().equals("B")){
							tp += adPriceResponse.getList().get(i).getPrice();
						}
					}
				}
			}
			else if(cbType.getId() == R.id.cb_multi_link){
				if(multiLinks != null){
					for (int i=0; i<adPriceResponse.getList().size(); i++){
						if(adPriceResponse.getList().get(i).getStyle().equals("C")){
							tp += multiLinks.length * adPriceResponse.getList().get(i).getPrice();
						}
					}
				}
			}
		}
		android.util.Log.v(TAG, "tp is:"+tp);
		double pay;
		if(holder.cb_use_jf.isChecked()){
			double pd = payDay * tp - payJF / 100;
			if(pd<0) pd = 0;
			pay = pd;
		}
		else{
			pay = payDay * tp;
		}
		// amount is the cash part after points. jfAmount is the raw points value typed by the
		// user, sent only when points are used.
		req.setAmount(String.valueOf(pay));
		req.setJfAmount(String.valueOf(holder.cb_use_jf.isChecked() ? payJF : 0d));
		List<String> shopAds = new ArrayList<String>();
		// Style codes: 1 for pure, 2 for single link, 3 for multi link. bussId is empty for a pure
		// ad, one good id for single, and comma-joined ids for multi.
		int type = 0;
		String bussId = "";
		if(cbType.getId() == R.id.cb_pure_ad){
			type = 1;
		}
		else if(cbType.getId() == R.id.cb_single_link){
			type = 2;
			bussId = singleLink;
		}
		else if(cbType.getId() == R.id.cb_multi_link){
			type = 3;
			bussId = StringUtils.join(multiLinks, ",");
		}
		// Each checked type becomes one record with its own price times payDay. Link fees and
		// points appear only in the request totals, not in these records.
		for (CheckBox cb : checked){
			ItemType t = (ItemType) cb.getTag();

			shopAds.add(String.format("{subSalesMould:\"%s\",salesFrom:\"2\", adType:\"%s\", tsDay:\"%s\", price:\"%s\", amount: \"%s\", pic1:\"%s\", pic2:\"%s\", bussId:\"%s\"}", t.getId(), type, payDay, t.getShopPrice(), payDay * t.getShopPrice(), t.getAds()[0], t.getAds()[1], bussId));
		}
		// The records are joined into one bracketed, comma-separated array string.
		req.setShopAd('['+StringUtils.join(shopAds.toArray(new String[shopAds.size()]), ",")+']');
		
		// ad_f code for the last selected sale type
		if(saleTypeId == 28) req.setAdF("2");
		if(saleTypeId == 26) req.setAdF("1");
		if(saleTypeId == 27) req.setAdF("4");
		if(saleTypeId == 29) req.setAdF("5");
		if(saleTypeId == 30) req.setAdF("6");
		if(saleTypeId == 34) req.setAdF("3");
		
		// A saleTypeId not matched above leaves adF unset. The call runs on the shared pool and
		// its outcome comes back as a handler message.
		AppContext.getInstance().pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ShopTsAdResponse res = UserService.tsShopAd(req);
					if(res.isSuccess()){
						msg.what = PAY_SUCCESS;
					}
					else{
						// A failed response sends code 0 with the result text.
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					// On an exception, what keeps the value obtainMessage gave it, and obj carries
					// the exception.
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}
	
	/**
	 * Fetches the user's details so the handler can show the points balance.
	 */
	public void queryData() {

		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					UserDetailResponse res = UserService.queryUserDetail();
					if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						// The field is set before sendToTarget so that the handler finds it
						// filled.
						data = res;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	/**
	 * Fetches the ad sale types, with fixed query parameters, for the row list.
	 */
	public void queryAd() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ItemQueryRequest req = new ItemQueryRequest();
					req.setSalesMould("5");
					req.setParentId("0");
					req.setDegree("1");
					ItemQueryResponse res = GoodService.queryCategory(req);
					if (res.isSuccess()) {
						msg.what = AD_QUERY_SUCCESS;
						ad = res;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	} 
	/**
	 * Fetches style prices for the current user's city. No handler case reacts to this message, so
	 * the shown price changes at the next action that calls calPrice.
	 */
	public void queryShopAdConfig() {
		AppContext.getInstance().pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					ShopAdConfigQueryRequest req = new ShopAdConfigQueryRequest();
					req.setCity(AppContext.getInstance().getUser_2().getCity());
					ShopAdConfigQueryResponse res = GoodService.queryShopAdConfig(req);
					if (res.isSuccess()) {
						msg.what = AD_QUERY_PRICE_SUCCESS;
						adPriceResponse = res;
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

}
