/*
 * Lets the user pick one order from a paged list and send it as a chat message, then closes the
 * screen. onCreate reads the chat user id from the USER_ID extra, wires the list and buttons,
 * installs a handler and requests page 1. queryData and sendMsg run their network calls on
 * AppContext.pool and report back with Messages whose what codes the handler switches on. Loaded
 * pages are appended to dataList, which MyAdapter renders through Holder. The selection is the
 * single CheckBox held in lastChecked, and its tag carries the order id that the submit button
 * sends.
 */
package cn.soltera.wc.shopapp.activity.fragment.order;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.OrderService;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;
import cn.soltera.wc.shopapp.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 订单选择界面
 *
 */
public class OrderSelectActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {
	
	private final String TAG = "OrderSelectActivity";
	
	/**
	 * What codes for the handler. A failure reply uses what 0, matches no case here and is only
	 * passed on to AppBaseHandler.handleMessage.
	 */
	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;
	private final int MSG_SEND_SUCCESS = 3;
	
	private ListView lv_listview;
	private Button btn_submit;
	/**
	 * The one checked row box, or null. Its tag is the order id string set in Holder.setValues,
	 * which also moves this reference to a rebuilt row showing the same order.
	 */
	private CheckBox lastChecked;
	private ImageView btn_back;
	private String userId;

	/**
	 * 没有更多数据了
	 */
	protected boolean noMoreData = false;
	
	/**
	 * 已经显示数据加载完成的提示
	 */
	protected boolean isToastedNoMoreData = false;
	
	/**
	 * Rows loaded so far, in page order. Appended to on the handler thread and read by MyAdapter.
	 */
	protected List<ShopOrder> dataList = new ArrayList<ShopOrder>();
	
	/**
	 * Next page to request. queryData sends it as text and advances it only when a page comes back
	 * non-empty.
	 */
	protected Integer queryPage = Integer.valueOf(1);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_select);
		
		userId = getIntent().getStringExtra("USER_ID");
		
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_listview.setOnScrollListener(this);
		
		lv_listview.setAdapter(new MyAdapter());
		
		btn_back = (ImageView) findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);
		
		handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					// Appends the received page and refreshes; earlier rows are kept.
					dataList.addAll((List<ShopOrder>) msg.obj);
					MyAdapter adapter = (MyAdapter) lv_listview.getAdapter();
					adapter.notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					// The toast appears once, and later end-of-list queries that get the same
					// reply stay silent.
					if(!isToastedNoMoreData){
						Toast.makeText(OrderSelectActivity.this, "已加载全部数据！",
								Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				case MSG_SEND_SUCCESS:
					// The chat message was accepted, so the selection is cleared before the screen
					// closes.
					if (lastChecked != null) {
						lastChecked.setChecked(false);
					}
					finish();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		this.queryPage = 1;
		queryData();
	}
	
	public void queryData(){
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = null;
				
				OrderQueryRequest req = new OrderQueryRequest();
				req.setPage(queryPage.toString());
				
				try {
					OrderQueryResponse res = OrderService.queryOrder(req);
					if(res.isSuccess()){
						// A successful but empty page marks the end. For example, after pages 1
						// and 2 return rows queryPage is 3, and an empty page 3 sends NO_MORE_DATA
						// while queryPage stays 3.
						if(res.getList().size() > 0){
							queryPage++;
							msg = handler.obtainMessage(DATA_QUERY_SUCCESS);
							msg.obj = res.getList();
						}else{
							msg = handler.obtainMessage(NO_MORE_DATA);
						}
					}else{
						// A server refusal sends its description, and a caught AppException sends
						// the exception, both with what 0 and without changing queryPage.
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg = handler.obtainMessage(0);
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}
	
	public void sendMsg(final String orderId){
		AppContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = null;
				
				ChatMsgSendRequest req = new ChatMsgSendRequest();
				// Builds the chat message with the fixed type "4", the order id as business id,
				// the chat user id from USER_ID and the current time formatted by
				// Utils.SDF_DEFAULT_DATE_TIME.
				req.setType("4");
				req.setBussId(orderId);
				req.setChatUserId(userId);
				req.setTime(Utils.SDF_DEFAULT_DATE_TIME.format(new Date()));
				
				try {
					ChatMsgSendResponse res = UserService.sendChatMsg(req);
					if(res.isSuccess()){
						msg = handler.obtainMessage(MSG_SEND_SUCCESS);
					}else{
						msg = handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg = handler.obtainMessage(0);
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			// Submitting needs a selection; the order id comes from the checked box's tag.
			if(lastChecked == null){
				Toast.makeText(this, "请选择订单！", Toast.LENGTH_SHORT).show();
				return;
			}
			sendMsg(lastChecked.getTag().toString());
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.cb_item_checked:
			// A CheckBox has already toggled itself when onClick runs, so isChecked gives its new
			// state. Unchecking the previous box first keeps at most one box checked. Clicking row
			// B while A is checked unchecks A and makes B lastChecked; clicking the checked box
			// again turns it off, so lastChecked is cleared.
			if (lastChecked != null) {
				lastChecked.setChecked(false);
			}
			CheckBox c = (CheckBox) v;
			if (!c.isChecked()) {
				c.setChecked(false);
				if(lastChecked != null && lastChecked.equals(c))
					lastChecked = null;
				return;
			}
			c.setChecked(true);
			lastChecked = (CheckBox) v;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Looks up one row's views and fills them from a ShopOrder. The row checkbox reports its
	 * clicks to the given listener, which is this activity.
	 */
	public class Holder {
		private CheckBox checkBox;
		private TextView tv_title_shop;
		private ImageView image;
		private TextView tv_title;
		private TextView tv_attrs;
		private TextView tv_price;
		private TextView tv_count;
		private TextView tv_count_sum;
		private TextView tv_pay;

		public void fromView(View view,View.OnClickListener listener){
			image = (ImageView) view.findViewById(R.id.iv_image);
			tv_title_shop = (TextView) view.findViewById(R.id.tv_title_shop);
			checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
			checkBox.setOnClickListener(listener);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_attrs = (TextView) view.findViewById(R.id.tv_attrs);
			tv_price = (TextView) view.findViewById(R.id.tv_price);
			tv_count = (TextView) view.findViewById(R.id.tv_count);
			tv_count_sum = (TextView) view.findViewById(R.id.tv_count_sum);
			tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		}
		public void setValues(ShopOrder order){
			String pid = String.valueOf(order.getOrderId());
			checkBox.setTag(pid);
			// Rows are rebuilt on each getView, so the checked state is restored by matching the
			// order id tag. lastChecked then moves to the new box, so later clicks uncheck the one
			// on screen.
			boolean checked = lastChecked != null && pid.equals(lastChecked.getTag());
			checkBox.setChecked(checked);
			if (checked) {
				lastChecked = checkBox;
			}
			
			tv_title_shop.setText(order.getShopName());
			tv_pay.setText(order.getAmount());
			
			tv_title.setText(order.getProductName());
			
			// An image is requested only for a non-null, non-empty logo.
			if(order.getLogo() != null && !order.getLogo().equals(""))
				imageLoader.displayImage(order.getLogo(),image);
			
			tv_attrs.setText("颜色分类：" + order.getItemCol() + " " + order.getItemStyle());
			
			tv_price.setText("￥" + order.getPrice());
			tv_count.setText("x" + order.getCount());
			tv_pay.setText("￥" + order.getAmount());
			tv_count_sum.setText("共" + order.getCount() + "件商品");
		}
	}
	
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return dataList.size();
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
		public View getView(int position, View mView, ViewGroup parent) {
			
			// Every position gets a newly inflated row, so getTag returns null and a new Holder is
			// built and stored each time.
			mView = getLayoutInflater().inflate(R.layout.list_item_order_select, null);
			Holder holder = (Holder) mView.getTag();
			if(holder == null){
				holder = new Holder();
				holder.fromView(mView,OrderSelectActivity.this);
				mView.setTag(holder);
			}
			holder.setValues(dataList.get(position));
			
			return mView;
		}
	}

	/**
	 * One past the index of the last visible row, as reported by onScroll.
	 */
	protected int scroll_last_item = 0;
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// Loads the next page once scrolling stops with the last row visible. For example, with 20
		// rows, first visible 14 and 6 visible give 20, which equals the adapter count.
		if (scroll_last_item == lv_listview.getAdapter().getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}

}
