/*
 * Shows the shop's products as a paged, checkable list and submits two or three ticked products,
 * with a name and a discount, as a combo. queryData fetches pages of eight on the shared pool,
 * appends them to dataList on the UI thread and reports through the handler, and
 * onScroll/onScrollStateChanged call it again when the list is scrolled to its end. Ticking a
 * row's checkbox adds or removes its product id in selected, which Holder.setValues reads to
 * restore ticks and the footer row reads for its counts. setCombo checks the selection and inputs,
 * then sends the request on the pool and reports back through the same handler.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboSetRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodComboSetResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 套餐设置
 */
public class SetComboFragment extends BaseFragment implements AbsListView.OnScrollListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	private static final String TAG = "SetComboFragment";
	protected GoodsActivity hostActivity;
	/**
	 * Set once a query returns an empty page; it blocks further scroll-triggered loads until
	 * refreshData or onCreateView clears it.
	 */
	protected boolean noMoreData = false;
	protected final static int DATA_QUERY_SUCCESS = 1;
	protected final static int NO_MORE_DATA = 2;//没有更多数据
	protected final static int COMBO_SET_SUCCESS = 3;//套餐设置完成
	/**
	 * Keeps the "all loaded" toast to a single showing for the fragment's life, since refreshData
	 * does not reset it.
	 */
	protected boolean isToastedNoMoreData = false;
	protected List<Product> dataList = new ArrayList<Product>();
	/**
	 * Next page to request, starting at 1; it is advanced only when a page comes back non-empty.
	 */
	protected Integer queryPage = 1;
	protected ListView lv_listview;
	protected LinearLayout ll_select_status;
	protected TextView tv_select_status;
	protected Button btn_set_combo;
	/**
	 * Product ids as strings, taken from the checkbox tags set in Holder.setValues.
	 */
	protected Set<String> selected = new HashSet<String>();
	/**
	 * Count of list positions up to the last visible one, as computed in onScroll.
	 */
	protected int scroll_last_item = 0;
	/**
	 * True from the start of queryData until its result is posted back, so scrolling cannot start
	 * a second load meanwhile.
	 */
	private boolean loading = false;
	private EditText et_combo_name;
	private EditText et_combo_discount;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		
		View view = View.inflate(getActivity(),R.layout.fragment_combo_set, null);
		hostActivity = (GoodsActivity)getActivity();
		this.lv_listview = (ListView)view.findViewById(R.id.lv_listview);
		this.lv_listview.setOnScrollListener(this);
		this.lv_listview.setAdapter(new MyAdapter());
		btn_set_combo = (Button) view.findViewById(R.id.btn_set_combo);
		btn_set_combo.setOnClickListener(this);
		et_combo_name = (EditText) view.findViewById(R.id.et_combo_name);
		et_combo_discount = (EditText) view.findViewById(R.id.et_combo_discount);
		// Runs on the UI thread; the worker threads in queryData and setCombo only fill in the
		// message and post it here.
		handler = new AppBaseHandler(this.getActivity()){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					MyAdapter adapter = ((MyAdapter)lv_listview.getAdapter());
					adapter.notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					// The toast is shown once, but noMoreData is set on every empty page.
					if(!isToastedNoMoreData){
						if (getActivity() != null) {
							Toast.makeText(SetComboFragment.this.getActivity(), "已加载全部数据！", Toast.LENGTH_SHORT).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					
					break;
				case COMBO_SET_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(SetComboFragment.this.getActivity(), "设置成功！", Toast.LENGTH_SHORT).show();
					}
					// On success only the inputs are cleared; the ticks in selected stay as they
					// are.
					et_combo_name.setText("");
					et_combo_discount.setText("");
					break;
				}
				// Every message, including code 0 with a result description or an AppException in
				// obj, is passed on to the base handler as well.
				super.handleMessage(msg);
			}
		};
		// Resets paging before the first load, so a recreated view starts again from page 1.
		queryPage = 1;
		noMoreData = false;
		queryData();
		return view;
	}
	
	
	  @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	            case R.id.ll_params: {
	                Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
	                // The tag is the product id string set in Holder.setValues.
	                intent.putExtra("ID", v.getTag().toString());
	                startActivity(intent);
	                break;
	            }
	            case R.id.btn_set_combo:{
	            	setCombo();
	            	break;
	            }
	        }
	    }


	  
	/**
	 * A combo needs two or three products, so a selection of 0, 1 or 4 or more is rejected with a
	 * toast and nothing is sent.
	 */
	protected void setCombo() {
		if(selected.size()>3){
			Toast.makeText(getActivity(), "至多添加3项产品", Toast.LENGTH_LONG).show();
		}else if(selected.size()<=1){
			Toast.makeText(getActivity(), "请至少添加2项产品", Toast.LENGTH_LONG).show();
		}else{
			final String comboName = et_combo_name.getText().toString();
			final String discount = et_combo_discount.getText().toString();
			// Input made only of spaces counts as empty and is rejected.
			if(comboName.trim().equals("")){
				Toast.makeText(getActivity(), "请设置套餐名称！", Toast.LENGTH_LONG).show();
			}else if(discount.trim().equals("")){
				Toast.makeText(getActivity(), "请设置套餐折扣！", Toast.LENGTH_LONG).show();
			}else{
				// The network call runs on the shared pool, and its outcome comes back to the UI
				// handler as a message.
				AppContext.pool.execute(new Runnable() {
		            public void run() {
		                Message msg = handler.obtainMessage();
		                GoodComboSetRequest req = new GoodComboSetRequest();
		                req.setStatus("1");
		                req.setCombName(et_combo_name.getText().toString());
		                String[] ids = selected.toArray(new String[selected.size()]);
		                // The typed digits are placed after "0.", so "85" is sent as "0.85" and
		                // "8" as "0.8".
		                req.setPriceDiscount("0."+et_combo_discount.getText().toString());
		                // The ids are joined with commas, so for example ids 12 and 37 give
		                // "12,37" in whatever order the HashSet yields them.
		                req.setProductId(StringUtils.join(ids,","));
		                Log.v(TAG, "ids is:"+ids);
		                try {
		                    GoodComboSetResponse res = GoodService.setGoodCombo(req);
		                    if (res.isSuccess()) {
		                        msg.what = COMBO_SET_SUCCESS;
		                        
		                    } else {
		                        // Code 0 carries the server's description in obj, and the
		                        // handler's switch does not match it.
		                        msg.what = 0;
		                        msg.obj = res.getResultDesc();
		                    }
		                } catch (AppException e) {
		                    cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
		                    msg.obj = e;
		                }
		                // Sent in every outcome; after an exception the code keeps the default
		                // from obtainMessage, with the exception in obj.
		                msg.sendToTarget();
		            }
		        });
			}
		}
		
	}


	/**
	 * Attached to each row's checkbox by Holder.fromView; the checkbox tag holds the product id.
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
			case R.id.cb_item_checked:{
				if(isChecked){
					selected.add(buttonView.getTag().toString());
				}else{
					selected.remove(buttonView.getTag().toString());
				}
				((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
				break;
			}
		}
		
		
	}
	
	 /**
	  * Builds the footer row once, 40dp high with right-aligned text, and reuses it on every later
	  * call.
	  */
	 protected LinearLayout getSelectStatusView(){
	        if(ll_select_status==null){
	            ll_select_status = new LinearLayout(getActivity());
	            
	            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,Utils.dip2px(getActivity(), 40));
	            ll_select_status.setLayoutParams(layoutParams);
	            TextView tv = new TextView(getActivity());
	            tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
	            LinearLayout.LayoutParams tv_lp = new LinearLayout.LayoutParams(-1, -1);
	            tv_lp.topMargin = Utils.dip2px(getActivity(), 4);
	            tv_lp.rightMargin = Utils.dip2px(getActivity(), 10);
	            tv_lp.bottomMargin = Utils.dip2px(getActivity(), 4);
	            tv.setLayoutParams(tv_lp);
	            this.tv_select_status = tv;
	            ll_select_status.addView(tv);
	        }
	        // The text is rewritten on each call, so the total and selected counts follow every
	        // rebind.
	        this.tv_select_status.setText(String.format("共%d个商品，已选中%d个商品", dataList.size(),selected.size()));
	        return ll_select_status;
	    }
	
	/**
	 * Adds one extra row after the products for the selection footer.
	 */
	class MyAdapter extends BaseAdapter{
		public long getItemId(int position) {
			return 0;
		}

		public int getCount() {
			// Eight products give nine rows, with position 8 as the footer, while an empty list
			// shows no rows and no footer at all.
			return dataList.size()==0?0:dataList.size()+1;
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The last position has no product and gets the footer instead.
			if(position==dataList.size()){
				view = getSelectStatusView();
			}else{
				// A new row is inflated on each call and convertView is not used, so the tag check
				// below finds no holder and creates one.
				view = getActivity().getLayoutInflater().inflate(R.layout.list_item_good_select, null);
	            Holder holder = (Holder) view.getTag();
	            if (holder == null) {
	                holder = new Holder();
	                holder.fromView(view,SetComboFragment.this);
	                view.setTag(holder);
	            }
	            holder.setValues(dataList.get(position));
			}
			
			return view;
		}
	}
	
	/**
	 * Clears loaded products and paging and then loads page 1 again; selected ids are kept.
	 */
	public void refreshData(){
		this.queryPage = 1;
		noMoreData = false;
		dataList.clear();
		queryData();
	}
	
	public void queryData(){
		 // Set before the task is queued, so a scroll event that comes right after sees the load
		 // in progress.
		 loading = true;
		 AppContext.pool.execute(new Runnable() {
	            public void run() {
	                Message msg = handler.obtainMessage();
	                ShopProductQueryRequest req = new ShopProductQueryRequest();
	                // Requests eight products per page.
	                req.setPageSize("8");
	                req.setPage(queryPage.toString());
	                req.setUserId(appContext.getCurrentUserId());
	                req.setQueryType("1");
	                try {
	                	final ShopProductQueryResponse res = GoodService.queryProduct(req);
	                    if (res.isSuccess()) {
	                        // The list is appended on the UI thread because the adapter reads it
	                        // there; this post is queued before the message, so the list grows
	                        // before the handler calls notifyDataSetChanged.
	                        handler.post(new Runnable() {
	                            public void run() {
	                                dataList.addAll(res.getList());
	                            }
	                        });
	                        // An empty page leaves queryPage as it is and marks the end of the
	                        // data.
	                        if(res.getList().size()>0){
	                        	queryPage++;
	                        	msg.what = DATA_QUERY_SUCCESS;
	                        }else{
	                        	msg.what = NO_MORE_DATA;
	                        }
	                    } else {
	                        msg.what = 0;
	                        msg.obj = res.getResultDesc();
	                    }
	                } catch (AppException e) {
	                    cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
	                    msg.obj = e;
	                }
	                // loading is cleared on the UI thread in every outcome, including failures and
	                // exceptions.
	                handler.post(new Runnable() {
	                    public void run() {
	                        loading = false;
	                    }
	                });
	                msg.sendToTarget();
	            }
	        });
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		cn.soltera.wc.shopapp.util.Log.d("LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState);
		// Loads more only when the last row, the footer, is in view and scrolling has stopped. For
		// example, with 8 products the count is 9, and first visible 3 plus 6 visible gives 9.
		if(scroll_last_item == this.lv_listview.getAdapter().getCount() && scrollState==SCROLL_STATE_IDLE && !loading && !noMoreData){
			queryData();
		}
	}
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// With first visible row 3 and 6 rows visible this gives 9, which is compared with the
		// adapter count when scrolling stops.
		scroll_last_item = firstVisibleItem + visibleItemCount;
		cn.soltera.wc.shopapp.util.Log.d("scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem+"  visibleItemCount:"+visibleItemCount);
	}
	
	/**
	 * Holds the views of one product row and binds a Product into them.
	 */
	public class Holder{
        private ImageView image;
        private CheckBox checkBox;
        private TextView subject;
        private TextView desc;
        private TextView price;
        private TextView oriPrice;
        private TextView broughtCount;
        private LinearLayout ll_params;
        /**
         * The given listener receives checkbox changes, and clicks on the details area go to the
         * fragment's onClick.
         */
        public void fromView(View view,CompoundButton.OnCheckedChangeListener ontCheckedChangeListener){
            image = (ImageView) view.findViewById(R.id.iv_item_image);
            checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
            checkBox.setOnCheckedChangeListener(ontCheckedChangeListener);
            subject = (TextView) view.findViewById(R.id.tv_item_subject);
            desc = (TextView) view.findViewById(R.id.tv_itm_description);
            price = (TextView) view.findViewById(R.id.tv_item_discount_price);
            oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
            broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);
            ll_params = (LinearLayout)view.findViewById(R.id.ll_params);
            ll_params.setOnClickListener(SetComboFragment.this);
        }
        public void setValues(Product data){
        	// The same id string tags both the checkbox and the details area, so selection and
        	// detail navigation use the same key.
        	String pid = String.valueOf(data.getProductId());
        	checkBox.setTag(pid);
        	ll_params.setTag(pid);
        	// Rows are freshly inflated, so ticks are restored from selected on each bind.
        	if(selected.contains(pid)){
        		// The listener is detached while the box is ticked, so restoring the tick does not
        		// fire onCheckedChanged, whose notify would rebind the rows again.
        		checkBox.setOnCheckedChangeListener(null);
        		checkBox.setChecked(true);
        		checkBox.setOnCheckedChangeListener(SetComboFragment.this);
        	}
            // An image is loaded only when the product has a logo.
            if(!cn.soltera.util.StringUtils.isEmpty(data.getLogo())){
            	imageLoader.displayImage(data.getLogo(), image);
            }
            subject.setText(data.getProductName());
            desc.setText(data.getProductDesc());
            price.setText("￥"+data.getPrice());
            oriPrice.setText("原价："+data.getOriPrice());
            broughtCount.setText(data.getSuccCount()+"人买");
        }
    }


}
