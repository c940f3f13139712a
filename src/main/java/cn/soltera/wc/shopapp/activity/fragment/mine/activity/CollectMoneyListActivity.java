/*
 * Shows a paged list of order payment records, loading one page at a time from
 * UserService.queryOrderHis on the shared AppContext thread pool and appending it to dataList when
 * the reply reaches the UI thread through the handler. onCreate requests the first page. After
 * that, onScroll records the last visible position and onScrollStateChanged asks for the next page
 * once the list comes to rest at its end. An empty successful page marks the end of the data.
 * Tapping a row's detail button opens OrderDetailsActivity for that row's order id.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderDetailsActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.O;
import cn.soltera.wc.shopapp.bean.wapi.OrderHisQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.OrderHisQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 收款记录
 */
public class CollectMoneyListActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {

	private static final String TAG = CollectMoneyListActivity.class
			.getSimpleName();

	/**
	 * Message.what codes posted by queryData. A failed query or an AppException arrives as what 0,
	 * which this switch ignores and leaves to AppBaseHandler.handleMessage.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;

	private ImageView back_btn;
	private ListView lv_listview;

	/**
	 * Set by the first empty page, after which scrolling never starts another request.
	 * isToastedNoMoreData limits the end-of-data toast to a single showing.
	 */
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	private boolean isLoading = false;

	private List<O> dataList = new ArrayList<O>();
	/**
	 * Next page number to request, starting at 1. It advances only after a successful page that
	 * has rows.
	 */
	private Integer queryPage = 1;

	/**
	 * Position one past the last visible row, written by onScroll and compared with the adapter
	 * count in onScrollStateChanged.
	 */
	protected int scroll_last_item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collect_money_list);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		// The adapter reads dataList directly, so rows from queryData are added and shown only
		// when DATA_QUERY_SUCCESS is handled and calls notifyDataSetChanged.
		lv_listview.setAdapter(new MyAdapter(this));
		lv_listview.setOnScrollListener(this);
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				// Cleared for every reply, failures included, so a later scroll can ask for the
				// same page again.
				isLoading = false;
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					// The worker has already advanced queryPage before sending, so the next
					// request asks for the page after these rows.
					dataList.addAll((List<O>) msg.obj);
					msg.obj = null;
					((MyAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(CollectMoneyListActivity.this,
								"已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

		queryData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		// The tag is the order id that Holder.setValue stored for this row.
		case R.id.ll_btn_order_detail:
			Intent intent = new Intent(this, OrderDetailsActivity.class);
			intent.putExtra("ORDER_NUMBER", v.getTag().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 查询数据
	 */
	public void queryData() {
		isLoading = true;
		AppContext.getInstance().pool.execute(new Runnable() {

			@Override
			public void run() {
				// A freshly obtained message has what 0, so the catch branch reaches the handler
				// as what 0 with the exception in obj.
				final Message msg = handler.obtainMessage();

				OrderHisQueryRequest req = new OrderHisQueryRequest();
				req.setPage(queryPage.toString());

				try {
					OrderHisQueryResponse res = UserService.queryOrderHis(req);
					// Checked in order: a success with an empty list ends paging, a success with
					// rows is appended, and anything else sends the failure text.
					if (res.isSuccess() && res.getList().isEmpty()) {
						msg.what = NO_MORE_DATA;
					} else if (res.isSuccess()) {
						msg.what = DATA_QUERY_SUCCESS;
						msg.obj = res.getList();
						// Incremented here on the pool thread, before the message is sent.
						queryPage++;
					} else {
						msg.what = 0;
						msg.obj = "数据查询失败！";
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
	 * A page load starts only when the list is idle, the last row is on screen, no request is
	 * running and the end has not been reached. For example, with 15 rows, firstVisibleItem 10 and
	 * visibleItemCount 5 give a scroll_last_item of 15, which equals getCount().
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:"
				+ scrollState);
		// 滑动到底部并停止时加载数据
		if (scroll_last_item == (lv_listview.getAdapter().getCount())
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !isLoading && !noMoreData) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:"
				+ firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}

	/**
	 * Builds each row from a new collect_money_item view and a new Holder, with the activity as
	 * the click listener for the row's detail button. getItemId returns 0 for every row.
	 */
	public class MyAdapter extends BaseAdapter {

		public MyAdapter(Context context) {
		}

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
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(R.layout.collect_money_item,
					null);
			Holder holder = new Holder();
			holder.fromView(v, CollectMoneyListActivity.this);
			holder.setValue(dataList.get(position));
			return v;
		}
	}

	/**
	 * fromView must run before setValue, because setValue writes into the views that fromView
	 * looks up. The order id goes both into the text and into the button's tag, which onClick
	 * sends as the ORDER_NUMBER extra.
	 */
	public class Holder {
		private TextView payment_num;
		private TextView time;
		private TextView money;
		private LinearLayout ll_btn_order_detail;

		public void fromView(View v, OnClickListener listener) {
			payment_num = (TextView) v.findViewById(R.id.payment_num);
			time = (TextView) v.findViewById(R.id.time);
			money = (TextView) v.findViewById(R.id.money);
			ll_btn_order_detail = (LinearLayout) v
					.findViewById(R.id.ll_btn_order_detail);
			ll_btn_order_detail.setOnClickListener(listener);
		}

		public void setValue(O item) {
			ll_btn_order_detail.setTag(item.getOrderId());
			payment_num.setText(item.getOrderId());
			time.setText(item.getTradeTime());
			money.setText(item.getAmount());
		}
	}

}
