/*
 * Lists the shop's products page by page and lets the user pick one of them, tracked by the
 * lastChecked checkbox. Opened normally, submit sends the picked product id as a chat message to
 * the user named by the USER_ID extra and closes the screen once the send succeeds. Opened with
 * ARG_FOR_RESULT, submit is hidden, the id in ARG_DATA starts picked, and back returns the picked
 * id. Pages come from GoodService on the shared pool. The worker posts the append to dataList,
 * then the reset of isLoading, then the result message to the handler, so these run on its thread
 * in that order.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendRequest;
import cn.soltera.wc.shopapp.bean.wapi.ChatMsgSendResponse;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;
import cn.soltera.wc.shopapp.util.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 商品发给对方
 */
public class GoodSelectActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {

	private final String TAG = "GoodSelectActivity";
	/**
	 * Extra with the id of the product to show as picked; read only in result mode.
	 */
	public static final String ARG_DATA = "data";
	private final int DATA_QUERY_SUCCESS = 1;
	private final int NO_MORE_DATA = 2;
	/**
	 * Sent after the chat message is accepted; code 0 marks any failure, as in queryData.
	 */
	private final int MSG_SEND_SUCCESS = 3;

	public static final String RES_VALUES = "values";
	public static final String ARG_FOR_RESULT = "FOR_RESULT";

	/**
	 * The caller's preselected id; cleared on the first checkbox click, so that lastChecked alone
	 * decides the pick after that.
	 */
	private String arg_val;

	private ImageView btn_back;// 返回按钮
	private Button btn_submit;

	private ListView lv_listview;

	protected boolean noMoreData = false;// 是否没有数据了
	protected boolean isLoading = false;// 是否正在加载
	protected boolean isToastedNoMoreData = false;// 是否提示过无更多数据
	protected List<Product> dataList = new ArrayList<Product>();// 绑定数据列表
	protected Integer queryPage = 1;

	private boolean isForResult = false; // 是否是选择结果
	/**
	 * Checkbox of the picked row, or null; its tag is the product id.
	 */
	private CheckBox lastChecked;

	private String userId; // 用户ID

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_select);
		// Chat recipient for sendMsg, which is only reachable when the screen is not opened for a
		// result.
		this.userId = getIntent().getStringExtra("USER_ID");
		isForResult = getIntent().getBooleanExtra(ARG_FOR_RESULT, false); // 是否是选择结果
		btn_submit = (Button) this.findViewById(R.id.btn_submit);

		// Submit only gets a listener in send mode; in result mode it is hidden and the pick is
		// returned through back.
		if (!isForResult) {
			btn_submit.setOnClickListener(this);
		} else {
			arg_val = getIntent().getStringExtra(ARG_DATA);
			btn_submit.setVisibility(View.INVISIBLE);
		}

		lv_listview = (ListView) this.findViewById(R.id.lv_listview);
		// 绑定滚动监听器
		lv_listview.setOnScrollListener(this);
		lv_listview.setAdapter(new MyAdapter());

		// 返回按钮
		btn_back = (ImageView) this.findViewById(R.id.back_btn);
		btn_back.setOnClickListener(this);

		// 接收HANDLER消息
		this.handler = new AppBaseHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The rows were already appended by the Runnable posted before this message, so
				// only a redraw is needed.
				case DATA_QUERY_SUCCESS: {
					((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();

					break;
				}
				case NO_MORE_DATA: {
					// 提示没数据了
					if (!isToastedNoMoreData) {
						Toast.makeText(GoodSelectActivity.this, "已加载全部数据！", Toast.LENGTH_LONG).show();
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					break;
				}
				// Unticks the row and closes; send mode sets no result.
				case MSG_SEND_SUCCESS:
					if (lastChecked != null) {
						lastChecked.setChecked(false);// 取消选中
					}
					GoodSelectActivity.this.finish();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};

		this.queryPage = 1;
		this.queryData();
	}

	/**
	 * 查询数据
	 */
	public void queryData() {
		isLoading = true;
		AppContext app = AppContext.getInstance();
		app.pool.execute(new Runnable() {
			@Override
			public void run() {
				// Code-0 message that goes out with the exception when GoodService throws.
				Message msg = handler.obtainMessage();
				ShopProductQueryRequest req = new ShopProductQueryRequest();
				req.setPage(GoodSelectActivity.this.queryPage.toString());
				req.setQueryType("1"); // 设置为产品类型产品
				try {
					ShopProductQueryResponse res = GoodService.queryProduct(req);
					if (res.isSuccess()) {
						// The append is posted rather than done here, so dataList only changes on
						// the handler's thread, ahead of the DATA_QUERY_SUCCESS redraw queued
						// below; an empty page appends nothing.
						final List<Product> pageList = res.getList();
						GoodSelectActivity.this.handler.post(new Runnable() {
							@Override
							public void run() {
								GoodSelectActivity.this.dataList.addAll(pageList);
							}
						});

						// queryPage advances only on a non-empty page; an empty one sends
						// NO_MORE_DATA.
						if (res.getList().size() > 0) {
							GoodSelectActivity.this.queryPage += 1;
							msg = GoodSelectActivity.this.handler.obtainMessage(DATA_QUERY_SUCCESS);
						} else {
							msg = GoodSelectActivity.this.handler.obtainMessage(NO_MORE_DATA);
						}
					} else {
						msg = GoodSelectActivity.this.handler.obtainMessage(0);
						msg.obj = res.getResultDesc();
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				// isLoading is cleared on every outcome, posted so it changes on the handler's
				// thread before the result message is handled.
				GoodSelectActivity.this.handler.post(new Runnable() {
					@Override
					public void run() {
						GoodSelectActivity.this.isLoading = false;
					}
				});
				msg.sendToTarget();
			}

		});

	}

	/**
	 * 将选中的商品以聊天消息发送给对方
	 */
	public void sendMsg(final String orderId) {
		// orderId is the picked row's tag, the product id, sent as bussId in a type "3" request to
		// userId.
		AppContext app = AppContext.getInstance();
		app.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				ChatMsgSendRequest req = new ChatMsgSendRequest();
				req.setType("3");
				req.setBussId(orderId); // 设置订单ID
				req.setChatUserId(userId);

				req.setTime(Utils.SDF_DEFAULT_DATE_TIME.format(new Date(System.currentTimeMillis())));

				try {
					ChatMsgSendResponse res = UserService.sendChatMsg(req);
					if (res.isSuccess()) {
						// Success closes the screen through MSG_SEND_SUCCESS; failure sends code 0
						// with the server's description.
						msg = GoodSelectActivity.this.handler.obtainMessage(MSG_SEND_SUCCESS);
					} else {
						msg = GoodSelectActivity.this.handler.obtainMessage(0);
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn: {
			// Only result mode returns a value. With nothing picked, the intent carries no
			// RES_VALUES extra but the result is still RESULT_OK. In send mode back just closes.
			if (isForResult) {
				Intent intent = new Intent();
				if (lastChecked != null) {
					intent.putExtra(RES_VALUES, lastChecked.getTag().toString());
				}
				this.setResult(Activity.RESULT_OK, intent);
			}
			finish();
			break;
		}
		case R.id.btn_submit: {
			// Without a pick the user is prompted and nothing is sent.
			if (lastChecked == null) {
				Toast.makeText(this, "请选择商品！", Toast.LENGTH_SHORT).show();
				return;
			}
			sendMsg(lastChecked.getTag().toString());
			break;
		}
		// Reached from each row's checkbox click; by then Android has already flipped the box, so
		// isChecked gives the new state.
		case R.id.cb_item_checked: {
			arg_val = null;
			// 取消前一次设置
			if (lastChecked != null) {
				// Unticks the previous pick first, so at most one box stays checked. Example: with
				// A picked, clicking B clears A and B becomes lastChecked.
				lastChecked.setChecked(false);
			}

			CheckBox c = (CheckBox) v;
			// 不是选中事件则取消
			if (!c.isChecked()) {
				c.setChecked(false);
				if (lastChecked != null && lastChecked.equals(c)) {
					lastChecked = null;
				}

			} else {

				c.setChecked(true);
				lastChecked = (CheckBox) v;
			}
			break;
		}
		default:
			break;
		}
	}

	protected int scroll_last_item = 0;

	/**
	 * 滚动状态监听器
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// Loads when the last visible position equals the row count, the list is idle, and no load
		// is running or finished.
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
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getCount() {
			return GoodSelectActivity.this.dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return GoodSelectActivity.this.dataList.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row per call, so each starts unchecked and setValues alone decides its tick.
			View view = GoodSelectActivity.this.getLayoutInflater().inflate(R.layout.list_item_good_select, null);
			Holder holder = (Holder) view.getTag();
			if (holder == null) {
				holder = new Holder();
				holder.fromView(view, GoodSelectActivity.this);
				view.setTag(holder);
			}
			{
				holder.setValues(GoodSelectActivity.this.dataList.get(position));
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

		public void fromView(View view, View.OnClickListener listener) {
			image = (ImageView) view.findViewById(R.id.iv_item_image);
			checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
			// A click listener, not a checked-change one, so the setChecked calls in setValues and
			// onClick don't re-enter onClick.
			checkBox.setOnClickListener(listener);
			subject = (TextView) view.findViewById(R.id.tv_item_subject);
			desc = (TextView) view.findViewById(R.id.tv_itm_description);
			price = (TextView) view.findViewById(R.id.tv_item_discount_price);
			oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
			broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);

		}

		public void setValues(Product data) {
			String pid = String.valueOf(data.getProductId());
			checkBox.setTag(pid);

			// This restores the choice (the caller's until a row is clicked) and sets lastChecked,
			// so pressing back at once returns the same id. setChecked does not fire the click
			// listener.
			String chosen = lastChecked != null ? lastChecked.getTag().toString() : arg_val;
			// Ids compare as strings built by String.valueOf(getProductId()).
			if (chosen != null && chosen.equals(pid)) {
				checkBox.setChecked(true);
				lastChecked = checkBox;
			}

			if (!StringUtils.isEmpty(data.getLogo())) {
				GoodSelectActivity.this.imageLoader.displayImage(data.getLogo(), image);
			}

			subject.setText(data.getProductName());
			desc.setText(data.getProductDesc());
			price.setText("￥" + data.getPrice());
			oriPrice.setText("原价：" + data.getOriPrice());
			broughtCount.setText(String.valueOf(data.getSuccCount()) + "人买");
		}
	}
}
