/*
 * Lists a shop's products page by page, lets the user tick products, and then changes their sale
 * status in one request before reloading the list. Queries run on appContext.pool. Their results
 * come back to the main thread through handler posts and messages, which append to dataList and
 * redraw the adapter. The selected set of product-id strings is shared by the row checkboxes, the
 * summary row and unrec. isPub chooses which products are queried, and setPub chooses the status
 * the button sets. Paging stops once an empty page arrives; until then, scrolling to the bottom
 * while no query is loading fetches the next page.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetGoodSaleStatusResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SetupGoodFragment extends BaseFragment implements AbsListView.OnScrollListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener {
	
    /**
     * Message codes that queryData sends to the handler; a failed response is sent with what 0
     * instead.
     */
    protected static final int DATA_QUERY_SUCCESS = 1;
	protected static final int NO_MORE_DATA = 2;
	protected static final String TAG = "SetupGoodFragment";
	/**
	 * Set once an empty page arrives, which blocks scroll loading until refreshData clears it.
	 */
	protected boolean noMoreData = false;
	/**
	 * True from the start of queryData until a runnable posted after the request clears it on the
	 * main thread, so onScrollStateChanged cannot start a second overlapping query.
	 */
	private boolean loading = false;
	/**
	 * refreshData does not reset this, so the all-loaded toast shows at most once per fragment
	 * instance.
	 */
	protected boolean isToastedNoMoreData = false;
	protected List<Product> dataList = new ArrayList<Product>();
	/**
	 * One-based page number sent as a string, advanced only after a non-empty page.
	 */
	protected Integer queryPage = 1;
	/**
	 * Product ids as strings from String.valueOf(getProductId()), so ticking the same product
	 * twice adds nothing.
	 */
	protected Set<String> selected = new HashSet<String>();
	protected LinearLayout ll_select_status;
	protected TextView tv_select_status;
	protected GoodsActivity hostActivity;
	protected ListView lv_listview;
	/**
	 * isPub becomes the query's pubStatus "1" or "0"; setPub is the status passed to
	 * setGoodSaleStatus and picks the empty-selection toast text.
	 */
	protected boolean isPub = true;
	protected boolean setPub = false;
	protected Button btn_rec_unrec;
	
	/**
	 * Position just past the last visible row, updated by onScroll and compared with the adapter
	 * count to detect the bottom.
	 */
	protected int scroll_last_item =0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_setup_unload_good, null);
		hostActivity = (GoodsActivity) getActivity();
		lv_listview = (ListView) view.findViewById(R.id.lv_listview); //产品列表
		lv_listview.setOnScrollListener(this);
		lv_listview.setAdapter(new MyAdapter());
		
		btn_rec_unrec = (Button) view.findViewById(R.id.btn_rec_unrec);
		btn_rec_unrec.setOnClickListener(this);
		
		// Created before queryData runs because the worker thread calls handler.obtainMessage.
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					((MyAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if(!isToastedNoMoreData) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_SHORT).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}
				// Every message is also passed on to AppBaseHandler, including failure messages
				// whose obj holds result text or an exception.
				super.handleMessage(msg);
			}
		};
		
		// Each new view starts again from page 1.
		queryPage = 1;
		queryData();
		return view;
	}

	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			//需要显示多一个真子项作为总的选择控件
			return dataList.size()==0? 0 : (dataList.size()+1); 
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			if(position==dataList.size()) { //选择控件子项
				view = getSelectStatusView();
			} else {
				view = getActivity().getLayoutInflater().inflate(R.layout.list_item_good_select, null);
				Holder holder = (Holder) view.getTag();
				if(holder==null) {
					holder = new Holder();
					holder.fromView(view,SetupGoodFragment.this);
					view.setTag(holder);
				}
				holder.setValues(dataList.get(position));
			}
			return view;
		}
		
	}
	
	/**
	 * Binds one product row; fromView wires the views once per row view, and setValues fills them
	 * for a product.
	 */
	public class Holder {
		private ImageView image;
		private CheckBox checkBox;
		private TextView subject;
		private TextView desc;
		private TextView price;
		private TextView oriPrice;
		private TextView broughtCount;
		private LinearLayout ll_params;

		public void fromView(View view,CompoundButton.OnCheckedChangeListener listener) {
			image = (ImageView) view.findViewById(R.id.iv_item_image);
			checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
			// Checkbox changes and taps on the params area both go to the fragment, which tells
			// them apart by view id.
			checkBox.setOnCheckedChangeListener(listener);
			subject = (TextView) view.findViewById(R.id.tv_item_subject);
			desc = (TextView) view.findViewById(R.id.tv_itm_description);
			price = (TextView) view.findViewById(R.id.tv_item_discount_price);
			oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
			broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);
			ll_params = (LinearLayout) view.findViewById(R.id.ll_params);
			ll_params.setOnClickListener(SetupGoodFragment.this);
		}

		public void setValues(Product data) {
			// The id is stored as a tag on both views so that onCheckedChanged and onClick know
			// which product the event belongs to.
			String pid = String.valueOf(data.getProductId());
			checkBox.setTag(pid);
			ll_params.setTag(pid);
			// The listener is detached while the box is ticked, so restoring the tick does not call
			// onCheckedChanged, whose notify would rebind the rows again.
			if(selected.contains(pid)) {
				checkBox.setOnCheckedChangeListener(null);
				checkBox.setChecked(true);
				checkBox.setOnCheckedChangeListener(SetupGoodFragment.this);
			}
			if (!StringUtils.isEmpty(data.getLogo())) {
				imageLoader.displayImage(data.getLogo(), image);
			}
			subject.setText(data.getProductName());
			desc.setText(data.getProductDesc());
			price.setText("￥"+data.getPrice());
			oriPrice.setText("原价："+data.getOriPrice());
			broughtCount.setText(data.getSuccCount()+"人买");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_params: //商品列表子项信息
            	Intent intent = new Intent(getActivity(),GoodDetailActivity.class);
            	// The detail screen receives the product id under "ID", taken from the tag that
            	// setValues set.
            	intent.putExtra("ID", v.getTag().toString());
            	startActivity(intent);
			break;
		case R.id.btn_rec_unrec: //上下架
           unrec();
			break;
		}
	}
	
	protected void unrec() {
		if(selected.size()==0) {
			String msg = (setPub == true) ? "请选择需要上架的商品！" : "请选择需要下架的商品！";
			 Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		} else {
			// The ids are copied before clearing because the worker reads them later; the
			// selection is dropped whether or not the request succeeds.
			final String[] ids = (String[])selected.toArray(new String[selected.size()]);
			selected.clear();   //清空已经选取的商品 ，重新加载商品 
			appContext.pool.execute(new Runnable() {
				@Override
				public void run() {
					Message msg  = handler.obtainMessage();
					try {
						SetGoodSaleStatusResponse res = GoodService.setGoodSaleStatus(ids,setPub);
						if(res.isSuccess()) {
							// refreshData touches dataList and the adapter, so it is posted to the
							// main thread.
							handler.post(new Runnable() {
								@Override
								public void run() {
									refreshData();
								}
							});
							} else {
							msg.what = 0;
							msg.obj = res.getResultDesc();
							msg.sendToTarget();
						}
					} catch (AppException e) {
						Log.e(e.getMessage());
						// what is left at 0 from obtainMessage, with the exception as obj.
						msg.obj = e;
						msg.sendToTarget();
					}
				}
			});
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_item_checked:
			if(isChecked) {
				selected.add(buttonView.getTag().toString());
			} else {
				selected.remove(buttonView.getTag().toString());
			}
			((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
			break;
		}
		
	}
	
	/**
	 * Builds the summary row once and reuses it; later calls only refresh its text.
	 */
	protected LinearLayout getSelectStatusView() {
		if(ll_select_status==null) {
			ll_select_status = new LinearLayout(getActivity());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Utils.dip2px(getActivity(), 40));
			ll_select_status.setLayoutParams(lp);
			
			//添加选择布局子项
			TextView tv = new TextView(getActivity());
			tv.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			int margin = Utils.dip2px(getActivity(), 4);
			tvlp.topMargin = margin;
			tvlp.rightMargin = Utils.dip2px(getActivity(), 10);
			tvlp.bottomMargin = margin;
			tv.setLayoutParams(tvlp);
			tv_select_status = tv;
			ll_select_status.addView(tv);
			
		} 
		// Example: 10 loaded products with 2 ticked show "共10个商品，已选中2个商品".
		tv_select_status.setText(String.format("共%d个商品，已选中%d个商品", dataList.size(),selected.size()));
		return ll_select_status;
	}
	
	
	/**
	 * Resets paging, empties the list and redraws it empty before querying page 1 again.
	 */
	public void refreshData() {
		queryPage = 1;
		noMoreData = false;
		dataList.clear();
		((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
	}
	
		
	/**
	 * Runs on the pool thread and hands each page to the handler, which appends it to dataList and
	 * tells the adapter to redraw.
	 */
	public void queryData() {
		loading = true;
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				// The message is obtained up front, and each outcome below only sets its what and
				// obj.
				Message msg = handler.obtainMessage();
				ShopProductQueryRequest req  = new ShopProductQueryRequest();
				req.setPage(queryPage.toString());
				req.setQueryType("1");
				req.setPubStatus(isPub ? "1" : "0"); //是否上架
				try {
					final ShopProductQueryResponse res = GoodService.queryProduct(req);
					if(res.isSuccess()) {
						// dataList is appended on the main thread because the adapter reads it
						// there.
						handler.post(new Runnable() {
							@Override
							public void run() {
								dataList.addAll(res.getList()) ; //添加获取到的商品列表信息
								((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
							}
						});
						// Example: page 2 returning 5 products moves queryPage to 3, while an
						// empty page sends NO_MORE_DATA.
						if(res.getList().size()>0) { //如果获取列表大于0 则继续加载1页
							queryPage ++;  
							msg.what = DATA_QUERY_SUCCESS;
						} else {
							msg.what = NO_MORE_DATA;
						}
					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				// Runs on every outcome, and is queued before the message, so loading is already
				// false when the handler sees the result.
				handler.post(new Runnable() {
					@Override
					public void run() {
						loading = false;
					}
				});
				msg.sendToTarget();
			}
		});
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState);
		// Example: 20 products give a count of 21; with firstVisibleItem 15 and 6 visible, the
		// last item is 21, so an idle list that is not loading and still has data fetches the next
		// page.
		if(scroll_last_item==lv_listview.getAdapter().getCount()&&scrollState==SCROLL_STATE_IDLE&&!loading&&!noMoreData) { //判断状态 去加载更多数据数据		       
			queryData();
		}
		
	}


	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			 scroll_last_item = firstVisibleItem +visibleItemCount;
		 Log.d("scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem+"  visibleItemCount:"+visibleItemCount);
	}
	
	
}
