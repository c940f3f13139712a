/*
 * Presents the shop's products as a paged list with a checkbox per row and returns every ticked
 * product id to the caller. Ids passed in the ARG_DATA string array start ticked, and
 * onCheckedChanged keeps the selected set in step with the boxes. Each page is fetched on the
 * shared pool by queryData and handed to the handler, which appends it to dataList on the
 * handler's thread and redraws the list. Scrolling to the bottom fetches the next page, until an
 * empty page arrives. Back and submit both end the screen with RESULT_OK and the set as a String
 * array.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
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

/**
 * 多选商品选择界面
 */
public class GoodMultiSelectActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
	private final String TAG = "GoodMultiSelectActivity";
	/**
	 * Extra holding a String array of product ids that start ticked; they are matched against
	 * String.valueOf of each product's id.
	 */
	public static final String ARG_DATA = "data";
	public static final String ARG_TITLE = "title";
	/**
	 * Handler codes for a non-empty page and an empty page; failures from queryData arrive with
	 * code 0 and fall to the default branch.
	 */
	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;

	public static final String RES_VALUES = "values";
	public static final String ARG_FOR_RESULT = "FOR_RESULT";

	private TextView tv_title;
	private ImageView btn_back;// 返回按钮
	private Button btn_submit;

	private ListView lv_listview;

	/**
	 * Set once a query returns an empty page; from then on scrolling never starts another query.
	 */
	protected boolean noMoreData = false;// 是否没有数据了
	protected boolean isToastedNoMoreData = false;// 是否提示过无更多数据
	protected List<Product> dataList = new ArrayList<Product>();// 绑定数据列表
	/**
	 * Next page to request. It starts at 1 and rises only after a non-empty page, so a failed page
	 * is requested again on the next scroll to the bottom.
	 */
	protected Integer queryPage = 1;
	/**
	 * True from queryData until the handler receives any reply, success or failure, which keeps
	 * scrolling from firing overlapping queries.
	 */
	protected boolean isLoading = false;// 是否正在加载

	/**
	 * Ticked product ids as strings; a set, so an id repeated in the intent or checked again is
	 * kept once.
	 */
	protected Set<String> selected = new HashSet<String>();// 选中的id

	private boolean isForResult = false; // 是否是选择结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_select);

		Intent intent = this.getIntent();
		this.isForResult = intent.getBooleanExtra(ARG_FOR_RESULT, false);

		String title = intent.getStringExtra(ARG_TITLE);
		// A null array leaves the selection empty.
		String[] goods = intent.getStringArrayExtra(ARG_DATA);
		if (goods != null) {
			for (String good : goods) {
				this.selected.add(good);
			}
		}

		tv_title = (TextView) this.findViewById(R.id.tv_title);
		if (title != null) {
			tv_title.setText(title);
		}

		btn_submit = (Button) this.findViewById(R.id.btn_submit);
		btn_submit.setVisibility(View.VISIBLE);

		btn_submit.setOnClickListener(this);

		lv_listview = (ListView) this.findViewById(R.id.lv_listview);
		// 绑定滚动监听器
		lv_listview.setOnScrollListener(this);
		// The adapter reads dataList directly, so appending to it and calling notifyDataSetChanged
		// is all a new page needs.
		lv_listview.setAdapter(new MyAdapter());

		// 返回按钮
		btn_back = (ImageView) this.findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);

		// 接收HANDLER消息
		this.handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// Cleared for every message, including the code-0 failures, so a later scroll can
				// try the same page again.
				isLoading = false;
				switch (msg.what) {
				// The page's rows are added to dataList here on the handler's thread, then the
				// list is redrawn.
				case DATA_QUERY_SUCCESS: {
					// obj is the page list set in queryData; the addAll happens here rather than
					// on the pool thread, so the adapter's list only changes on the handler's
					// thread.
					dataList.addAll((List<Product>) msg.obj);
					msg.obj = null;
					((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();

					break;
				}
				// The toast shows once per screen, while noMoreData stops further loads.
				case NO_MORE_DATA: {
					// 提示没数据了
					if (!isToastedNoMoreData) {
						Toast.makeText(GoodMultiSelectActivity.this, "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				default:
					break;
				}
				// Every message, including the code-0 failures, is also passed on to
				// AppBaseHandler.
				super.handleMessage(msg);
			}
		};

		// Loads page 1 only after the handler exists, since the worker replies through it.
		this.queryPage = 1;
		this.queryData();
	}

	/**
	 * 查询数据
	 */
	public void queryData() {
		// Set on the calling thread before the task is queued, so a scroll event arriving in
		// between sees a load in progress.
		isLoading = true;
		AppContext app = AppContext.getInstance();
		app.pool.execute(new Runnable() {
			@Override
			public void run() {
				// Default message with code 0; it is the one sent when GoodService throws,
				// carrying the exception in obj.
				Message msg = handler.obtainMessage();
				ShopProductQueryRequest req = new ShopProductQueryRequest();
				req.setPage(GoodMultiSelectActivity.this.queryPage.toString());
				req.setQueryType("1"); // 设置为产品类型产品
				try {
					ShopProductQueryResponse res = GoodService.queryProduct(req);
					if (res.isSuccess()) {

						// An empty list ends paging. Example: pages 1 and 2 return rows, so
						// queryPage reaches 3, and an empty page 3 sends NO_MORE_DATA.
						if (res.getList().size() > 0) {
							GoodMultiSelectActivity.this.queryPage += 1;
							msg = GoodMultiSelectActivity.this.handler.obtainMessage(DATA_QUERY_SUCCESS);
							msg.obj = res.getList();
						} else {
							msg = GoodMultiSelectActivity.this.handler.obtainMessage(NO_MORE_DATA);
						}
					} else {
						msg = GoodMultiSelectActivity.this.handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					msg.obj = e;
				}
				msg.sendToTarget();
			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back falls through to submit, so leaving by the back button also returns the current
		// ticks.
		case R.id.back_btn:
		case R.id.btn_submit: {
			Intent data = new Intent();
			// HashSet order is not defined, so the returned ids carry no list order.
			data.putExtra(RES_VALUES, selected.toArray(new String[selected.size()]));
			this.setResult(Activity.RESULT_OK, data);

			finish();
			break;
		}
		}
	}

	/**
	 * checkbox change listener
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag is the product id string set in Holder.setValues. Android also calls this when
		// setValues checks a box in code, which only re-adds an id already in the set.
		String pid = buttonView.getTag().toString();
		if (isChecked) {
			this.selected.add(pid);
		} else {
			this.selected.remove(pid);
		}
	}

	/**
	 * One past the index of the last visible row, updated by onScroll.
	 */
	protected int scroll_last_item = 0;

	/**
	 * 滚动状态监听器
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// Loads more only when the last row is on screen, scrolling has stopped, and no load is
		// running or finished. Example: first row 5 and 6 visible rows give 11, which matches a
		// list of 11 rows.
		if (scroll_last_item == this.lv_listview.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& !this.noMoreData && !this.isLoading) {
			this.queryData();
		}
	}

	/**
	 * 滚动监听器必须实现的方法
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem
				+ "  visibleItemCount:" + visibleItemCount);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public int getCount() {
			return GoodMultiSelectActivity.this.dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return GoodMultiSelectActivity.this.dataList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on each call, so its tag is empty, a Holder with the activity
			// as listener is always built, and each row starts unchecked before setValues.
			View view = GoodMultiSelectActivity.this.getLayoutInflater().inflate(R.layout.list_item_good_select, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view, GoodMultiSelectActivity.this);
				view.setTag(holder);
			}
			{
				holder.setValues(GoodMultiSelectActivity.this.dataList.get(position));
			}
			return view;
		}

	}

	// 商品列表项
	public class Holder {
		private ImageView image;
		private CheckBox checkBox;
		private TextView subject;
		private TextView desc;
		private TextView price;
		private TextView oriPrice;
		private TextView broughtCount;

		public void fromView(View view, CompoundButton.OnCheckedChangeListener listener) {
			image = (ImageView) view.findViewById(R.id.iv_item_image);
			checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
			// The listener is attached before setValues runs, so the box checked in code there
			// also reaches onCheckedChanged.
			checkBox.setOnCheckedChangeListener(listener);
			subject = (TextView) view.findViewById(R.id.tv_item_subject);
			desc = (TextView) view.findViewById(R.id.tv_itm_description);
			price = (TextView) view.findViewById(R.id.tv_item_discount_price);
			oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
			broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);

		}

		public void setValues(Product data) {
			String pid = String.valueOf(data.getProductId());
			// The tag is how onCheckedChanged learns which product a box belongs to.
			checkBox.setTag(pid);
			// Only ever checks a box; rows start unchecked because getView inflates them fresh.
			if (GoodMultiSelectActivity.this.selected.contains(pid)) {
				checkBox.setChecked(true);
			}

			// For a null or empty logo no image is loaded and the image view is left as inflated.
			if (!StringUtils.isEmpty(data.getLogo())) {
				GoodMultiSelectActivity.this.imageLoader.displayImage(data.getLogo(), image);
			}

			subject.setText(data.getProductName());
			desc.setText(data.getProductDesc());
			price.setText("￥" + data.getPrice());
			oriPrice.setText("原价：" + data.getOriPrice());
			broughtCount.setText(String.valueOf(data.getSuccCount()) + "人买");
		}
	}
}
