/*
 * Shows a paged history of JfHis records, fetching pages from UserService.queryJfHis on the
 * AppContext thread pool and appending them to dataList when the reply reaches the UI thread.
 * onCreate loads page 1. onScroll tracks the last visible position, and onScrollStateChanged
 * requests the next page when the idle list shows its last row. queryData refuses to start while a
 * request is running, the handler advances queryPage only after a page with rows, and an empty
 * successful page ends paging for good. Each row shows the record's id, time, amount, type name
 * and Jf value.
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
import cn.soltera.wc.shopapp.bean.wapi.JfHis;
import cn.soltera.wc.shopapp.bean.wapi.JfHisQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.JfHisQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CreditDeductionActivity extends BaseActivity implements
		OnClickListener, OnScrollListener {

	/**
	 * Message.what codes posted by queryData. Failures and exceptions arrive as what 0 and are
	 * handled only by AppBaseHandler.
	 */
	private static final int DATA_QUERY_SUCCESS = 1;
	private static final int NO_MORE_DATA = 2;
	
	private ImageView back_btn;
	private ListView lv_listview;

	/**
	 * Set by the first empty page, after which every scroll-triggered request is blocked.
	 * isToastedNoMoreData limits the end-of-data toast to one showing.
	 */
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;

	private List<JfHis> dataList = new ArrayList<JfHis>();
	/**
	 * Next page to request, starting at 1. It changes only on the UI thread, in the handler.
	 */
	private Integer queryPage = 1;

	/**
	 * True while a page request is running. Read and written on the UI thread only.
	 */
	private boolean isLoading = false;

	/**
	 * One past the last visible position, written by onScroll.
	 */
	protected int scroll_last_item = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_deduction);
		back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		lv_listview = (ListView) findViewById(R.id.lv_listview);
		lv_listview.setAdapter(new MyAdapter());
		lv_listview.setOnScrollListener(this);
		handler = new AppBaseHandler(this) {

			@Override
			public void handleMessage(Message msg) {
				// Cleared for every reply, failures included, so a failed page can be requested
				// again on the next scroll.
				isLoading = false;
				switch (msg.what) {
				case DATA_QUERY_SUCCESS:
					dataList.addAll((List<JfHis>) msg.obj);
					// Advanced only after rows arrive, so a failed or empty reply asks for the
					// same page next time. For example, page 1 with rows sets queryPage to 2.
					queryPage++;
					((MyAdapter) lv_listview.getAdapter())
							.notifyDataSetChanged();
					break;
				case NO_MORE_DATA:
					if (!isToastedNoMoreData) {
						Toast.makeText(CreditDeductionActivity.this,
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
		default:
			break;
		}
	}
	
	/**
	 * 查询数据
	 */
	public void queryData() {
		// Drops calls made while a request is running, which is why onScrollStateChanged does not
		// check isLoading itself.
		if (isLoading) {
			return;
		}
		isLoading = true;
		// Captured on the UI thread, so the worker uses the page number as it stood when the
		// request began.
		final String page = queryPage.toString();
		AppContext.getInstance().pool.execute(new Runnable() {

			@Override
			public void run() {
				final Message msg = handler.obtainMessage();
				JfHisQueryRequest req = new JfHisQueryRequest();
				req.setPage(page);

				try {
					JfHisQueryResponse res = UserService.queryJfHis(req);
					// A null response is treated like a failure, and a successful empty list ends
					// paging.
					if (res != null && res.isSuccess()) {
						if (res.getList().isEmpty()) {
							msg.what = NO_MORE_DATA;
						} else {
							msg.what = DATA_QUERY_SUCCESS;
							msg.obj = res.getList();
						}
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
	 * With 20 rows loaded, firstVisibleItem 14 plus visibleItemCount 6 gives a scroll_last_item of
	 * 20, which equals getCount(). An idle stop there therefore requests the next page.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:"
				+ scrollState);
		// 滑动到底部并停止时加载数据
		if (!noMoreData && scroll_last_item == (lv_listview.getAdapter().getCount())
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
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
	 * getView inflates a new credit_deduction_item row and a new Holder on every call. getItemId
	 * returns 0 for all rows.
	 */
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = getLayoutInflater().inflate(
					R.layout.credit_deduction_item, null);
			Holder holder = new Holder();
			holder.fromView(v, CreditDeductionActivity.this);
			holder.setValue(dataList.get(position));
			return v;
		}
	}

	public class Holder {
		private TextView payment_num;
		private TextView time;
		private TextView money;
		private TextView topad;
		private TextView credit;

		public void fromView(View v, OnClickListener listener) {
			payment_num = (TextView) v.findViewById(R.id.payment_num);
			time = (TextView) v.findViewById(R.id.time);
			money = (TextView) v.findViewById(R.id.money);
			topad = (TextView) v.findViewById(R.id.topad);
			credit = (TextView) v.findViewById(R.id.credit);
		}

		/**
		 * fromView must have run first, because this method writes into the views it looked up.
		 */
		public void setValue(JfHis item) {
			payment_num.setText(item.getId());
			time.setText(item.getTradeTime());
			money.setText(item.getAmount());
			topad.setText(item.getTypeName());
			credit.setText(item.getJf());
		}
	}
}
