/*
 * Lists ad-fee payment records one page at a time. queryData runs UserService.queryAdHis on the
 * shared pool for page queryPage and posts the outcome to the handler. On success the handler
 * appends the rows and moves to the next page; an empty page marks the end. The scroll listener
 * tracks the last visible position and asks for the next page once scrolling stops at the bottom.
 * isLoading allows only one request in flight and is cleared on the main thread.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.AdHis;
import cn.soltera.wc.shopapp.bean.wapi.AdHisQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.AdHisQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 截至今日广告费：分页显示广告费缴纳记录（UserService.queryAdHis），列表滑动到底部时加载下一页
 */
public class AdFeePaymentUntilToayActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {

	/**
	 * Message codes set by the pool task. An error uses what 0, which this handler's switch
	 * ignores.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;

	private ImageView back_btn;
	private ListView lv_listview;

	/**
	 * Set once an empty page arrives. After that the scroll listener no longer asks for more
	 * pages.
	 */
	protected boolean noMoreData = false;
	/**
	 * Limits the "all loaded" toast to a single showing, even if the end message arrives more than
	 * once.
	 */
	protected boolean isToastedNoMoreData = false;

	private List<AdHis> dataList = new ArrayList<AdHis>();
	/**
	 * 下一次要查询的页码，从1开始
	 */
	private Integer queryPage = 1;
	/**
	 * Guards queryData: a second scroll stop while a page is loading does not start a second
	 * request for the same page.
	 */
	private boolean isLoading = false;

	/**
	 * Number of items up to the last visible row, set in onScroll. It equals the adapter count
	 * when the bottom row is on screen.
	 */
	protected int scroll_last_item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ad_fee_payment);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnScrollListener(this);
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				// Cleared for every message, errors included, so a failed page can be asked for
				// again by scrolling.
				isLoading = false;
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					dataList.addAll((List<AdHis>) msg.obj);
					// The page number advances only on success, so after an error or an empty page
					// the same page is requested next time.
					queryPage++;
					((MyAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(AdFeePaymentUntilToayActivity.this,
								"已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				default:
					break;
				}
				// Every message is also passed to the base handler, including what 0 carrying an
				// error text or an exception.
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
		default:
			break;
		}
	}

	/**
	 * 查询数据
	 */
	public void queryData() {
		if (isLoading) {
			return;
		}
		isLoading = true;
		AppContext.getInstance().pool.execute(new Runnable() {

			@Override
			public void run() {
				// The message is taken before the call, so each branch below only has to fill in
				// what and obj.
				final Message msg = handler.obtainMessage();
				AdHisQueryRequest req = new AdHisQueryRequest();
				// This runs on the pool thread. queryPage changes only in the handler after this
				// request answers, and isLoading blocks another request until then.
				req.setPage(queryPage.toString());

				try {
					AdHisQueryResponse res = UserService.queryAdHis(req);
					if (res.isSuccess()) {
						// A successful but empty list means the last page has already been loaded.
						if (res.getList().isEmpty()) {
							msg.what = NO_MORE_DATA;
						} else {
							msg.what = DATA_QUERY_SUCCESS;
							msg.obj = res.getList();
						}
					} else {
						// A server refusal posts what 0 with the server's text. The catch below
						// also leaves what at 0 but puts the exception in obj.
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑动到底部并停止时加载下一页
		if (scroll_last_item == (lv_listview.getAdapter().getCount())
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !noMoreData) {
			queryData();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Records the position just past the last visible row, which onScrollStateChanged then
		// compares with the adapter count.
		scroll_last_item = firstVisibleItem + visibleItemCount;
	}

	public class MyAdapter extends BaseAdapter {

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
			// The rows have no stable ids; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on each call and convertView is never reused, so each row
			// gets a fresh Holder.
			View v = getLayoutInflater().inflate(R.layout.ad_fee_payment_item,
					null);
			Holder holder = new Holder();
			holder.fromView(v);
			holder.setValue(dataList.get(position));
			return v;
		}
	}

	/**
	 * 一行：编号、时间、金额、广告类型
	 */
	public class Holder {
		private TextView payment_num;
		private TextView time;
		private TextView money;
		private TextView topad;

		public void fromView(View v) {
			payment_num = (TextView) v.findViewById(R.id.payment_num);
			time = (TextView) v.findViewById(R.id.time);
			money = (TextView) v.findViewById(R.id.money);
			topad = (TextView) v.findViewById(R.id.topad);
		}

		public void setValue(AdHis item) {
			payment_num.setText(item.getId());
			time.setText(item.getTradeTime());
			money.setText(item.getAmount());
			topad.setText(item.getTypeName());
		}
	}
}
