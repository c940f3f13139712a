/*
 * Shows orders with status "1" as a paged list, with taps that open an order, call the buyer, add
 * a shop remark, or open OrderToSendSelectActivity from the title bar. Loading starts in onResume,
 * which raises queryGeneration, empties the list and asks for page 1. Later pages follow when the
 * list is scrolled to its end while idle. Workers on appContext.pool put each page into msg.obj,
 * and the handler appends it on the main thread only if the message's generation is still current.
 * A saved remark reloads everything through onResume.
 */
package cn.soltera.wc.shopapp.activity.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderDetailsActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderToSendSelectActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderEditRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderEditResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.TextEditPopupWindow;
import cn.soltera.wc.shopapp.bean.TitleBarHolder;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.OrderService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发货
 * 
 */
public class OrderToSendFragment extends BaseFragment implements OnClickListener, android.widget.AbsListView.OnScrollListener {
	/**
	 * Message codes for handler; 0 is left for failed replies and exceptions.
	 */
	private static final int QUERY_ORDER_SUCCESS = 0x01;
	private static final int ORDER_EDIT_SUCCESS = 0x02;
	private static final int QUERY_NO_MORE_DATA = 0x03;
	private MainActivity hostActivity;
	private ListView lv_listview;
	private View view;
	protected boolean noMoreData = false; // 是否加载完成所有无数据
	protected boolean isToastedNoMoreData = false;// 提示“没有更多数据”已显示
	/**
	 * Filled only by the handler and emptied by onResume.
	 */
	private List<ShopOrder> dataList = new ArrayList<ShopOrder>();
	private TitleBarHolder titleBarHolder = new TitleBarHolder();
	/**
	 * Raised in the handler only after a non-empty page of the current generation has been
	 * appended.
	 */
	private Integer queryPage = 1; // 请求页数
	private int queryGeneration = 0; // 每次重新加载时递增，用于丢弃过期的查询结果
	/**
	 * Set by queryData and cleared only when a reply of the current generation is handled.
	 */
	private boolean isQuerying = false; // 是否有分页查询正在进行
	protected int scroll_last_item = 0; // 最后一条显示的数据在列表中的位置
	/**
	 * Popup from the last set-remark tap; it is dismissed after a save succeeds.
	 */
	private TextEditPopupWindow pwSetRemark;

	/**
	 * Builds the title bar, the list and the handler but loads nothing; the first page is
	 * requested by onResume, which runs after this view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_order_to_send, null);
		hostActivity = (MainActivity) getActivity();
		hostActivity.initiateFragment(view);

		// The back button returns through hostActivity, and the right-hand button opens the select
		// screen.
		titleBarHolder.from(view);
		titleBarHolder.getTb_tv_text_view().setText("待发货");
		titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
		titleBarHolder.getTb_btn_text_right().setVisibility(View.VISIBLE);
		titleBarHolder.getTb_btn_text_right().setOnClickListener(this);

		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		lv_listview.setOnScrollListener(this); // 滚动监听
		lv_listview.setAdapter(new BaseAdapter() {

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
				// A new row is inflated on each call and convertView is not used; loadData runs
				// only when the row carries no Holder.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order_to_send, null);
				Holder holder = (Holder) view.getTag();

				if (holder == null) {
					holder = new Holder();
					holder.fromView(view, OrderToSendFragment.this);
					
					holder.loadData(dataList.get(position));
				}
				return view;
			}

		});

		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				// arg2 为 1 表示分页查询的结果，arg1 为发起查询时的加载批次
				if (msg.arg2 == 1) {
					// A stale reply is dropped whole: a request from generation 2 answered after
					// onResume raised it to 3 neither appends rows nor clears isQuerying, which
					// now belongs to the generation 3 request.
					if (msg.arg1 != queryGeneration) {
						return;
					}
					isQuerying = false;
				}
				switch (msg.what) {
				case QUERY_NO_MORE_DATA:
					if (!isToastedNoMoreData) { // 提示
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					// fall through: refresh the list as well
				case QUERY_ORDER_SUCCESS:
					// Only a non-empty page appends rows and advances queryPage; the fall-through
					// from QUERY_NO_MORE_DATA only refreshes.
					if (msg.what == QUERY_ORDER_SUCCESS) {
						dataList.addAll((List<ShopOrder>) msg.obj);
						queryPage++;
					}
					((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				case ORDER_EDIT_SUCCESS:
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "保存成功！", Toast.LENGTH_LONG).show();
					}
					// Calls onResume directly to rebuild the list from page 1 so the saved remark
					// shows; this also runs the superclass onResume.
					onResume();

					pwSetRemark.dismiss();
					
					break;
				default:

					break;
				}

				super.handleMessage(msg);
			}
		};

		return view;
	}
	
	

	/**
	 * The list is rebuilt on each resume, including returns from the details and select screens.
	 * The page and list are reset before queryData because the results are appended to dataList.
	 */
	@Override
	public void onResume() {
		
		queryGeneration++;
		queryPage = 1;
		dataList.clear();
		((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
		queryData();
		
		super.onResume();
	}



	/**
	 * Fetches queryPage for status "1"; obj carries the page list or a message text, arg1 carries
	 * the generation and arg2 is 1, so the handler can recognise and filter the reply.
	 */
	private void queryData() {
		AppContext appContext = AppContext.getInstance();
		// Generation and page are copied on the main thread, so the worker does not read fields
		// that onResume or the handler may change in the meantime.
		final int generation = queryGeneration;
		final String page = queryPage.toString();
		isQuerying = true;

		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = generation;
				msg.arg2 = 1;
				OrderQueryRequest req = new OrderQueryRequest();
				req.setPage(page);
				req.setStatus("1");// 待发货

				try {
					OrderQueryResponse res = OrderService.queryOrder(req);

					if (res.isSuccess()) {
						if (res.getSize() > 0) {
							msg.what = QUERY_ORDER_SUCCESS;
							msg.obj = res.getList();
						} else {
							msg.what = QUERY_NO_MORE_DATA;
							msg.obj = "没有更多数据！";
						}

					} else {
						msg.what = 0;
						msg.obj = res.getResultDesc();
					}

				} catch (AppException e) {
					Log.e(e.getMessage());
					// On AppException, what keeps the 0 that obtainMessage gave it, so the message
					// takes the default branch and goes to the superclass.
					msg.obj = e;
				}
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The confirm button carries the order id copied from the set-remark button; an empty
		// remark is refused with a toast.
		case R.id.btn_confirm:
			String remark = pwSetRemark.getValue();

			if (StringUtils.isEmpty(remark)) {
				Toast.makeText(getActivity(), "请输入交易备注！", Toast.LENGTH_LONG).show();
				break;
			}
			setRemark(v.getTag().toString(), remark);
			break;
		case R.id.tv_order_number:
			Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
			intent.putExtra("ORDER_NUMBER", v.getTag().toString());
			startActivity(intent);
			break;
		// A new popup is made on each tap; its confirm button takes this row's order id as its tag
		// and sends its clicks back to this onClick.
		case R.id.tv_btn_set_remark:

			pwSetRemark = new TextEditPopupWindow(getActivity(), "交易备注", "");
			pwSetRemark.getBtn_confirm().setOnClickListener(this);
			pwSetRemark.getBtn_confirm().setTag(v.getTag());

			pwSetRemark.show(getActivity().findViewById(R.id.rl_main_ui));
			break;
		case R.id.tv_btn_contact:
			Object mobileTag = v.getTag();
			String mobile = mobileTag == null ? null : mobileTag.toString();
			if (mobile != null && !mobile.trim().equals("")) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
			break;

		case R.id.tb_iv_back_btn:
			hostActivity.back();
			break;
		// Coming back from the select screen runs onResume, which reloads the list.
		case R.id.tb_btn_text_right:
			intent = new Intent(getActivity(), OrderToSendSelectActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Saves the remark as the shop remark of orderid through OrderService.editOrder on
	 * appContext.pool; success sends ORDER_EDIT_SUCCESS, which reloads the list.
	 */
	private void setRemark(final String orderid, final String remark) {
		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				// Edit replies leave arg2 at 0, so the handler's generation check never applies to
				// them.
				Message msg = handler.obtainMessage();
				OrderEditRequest req = new OrderEditRequest();
				req.setShopRemark(remark);
				req.setOrderId(orderid);

				try {
					OrderEditResponse res = OrderService.editOrder(req);

					if (res.isSuccess()) {
						msg.what = ORDER_EDIT_SUCCESS;
					} else {
						msg.obj = res.getResultDesc();
						msg.what = 0;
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
	 * Asks for the next page when scrolling stops with the last row visible and no page request
	 * running, e.g. 20 rows with 5 visible from position 15 give 15 + 5 = 20, equal to the count.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否已经到达最后一个子项
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		if (scroll_last_item == lv_listview.getAdapter().getCount())
			// listview 是空闲状态
			if (scrollState == SCROLL_STATE_IDLE && !isQuerying) {
				queryData();
			}
	}

	/**
	 * Stores the position one past the last visible row for onScrollStateChanged.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 得到最后一条子项
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}


	/**
	 * Caches one row's views and keeps no ShopOrder, so tags carry plain strings: the order id on
	 * the number and set-remark views, and the mobile number on the contact button.
	 */
	public class Holder {

		private TextView orderNumber;
		private TextView orderTime;
		private ImageView image;
		private TextView title;
		private TextView buyer;
		private TextView grade;
		private TextView price;
		private TextView amount;
		private TextView tvBtnSetRemark;
		private TextView btnContact;

		public void fromView(View view, OnClickListener listener) {
			orderNumber = (TextView) view.findViewById(R.id.tv_order_number);
			orderTime = (TextView) view.findViewById(R.id.tv_order_time);
			image = (ImageView) view.findViewById(R.id.iv_image);
			title = (TextView) view.findViewById(R.id.tv_title);
			buyer = (TextView) view.findViewById(R.id.tv_buyer);
			grade = (TextView) view.findViewById(R.id.tv_grade);
			price = (TextView) view.findViewById(R.id.tv_price);
			amount = (TextView) view.findViewById(R.id.tv_amount);
			tvBtnSetRemark = (TextView) view.findViewById(R.id.tv_btn_set_remark);
			btnContact = (TextView) view.findViewById(R.id.tv_btn_contact);


			// Without a listener, none of the row's three tappable views gets a click handler.
			if (listener != null) {
				orderNumber.setOnClickListener(listener);
				tvBtnSetRemark.setOnClickListener(listener);
				btnContact.setOnClickListener(listener);
			}
		}

		/**
		 * The order number text gets a label, while its tag keeps the bare id that onClick passes
		 * to the details screen.
		 */
		public void loadData(ShopOrder info) {
			orderNumber.setText("单号：" + info.getOrderId());
			orderNumber.setTag(info.getOrderId());
			btnContact.setTag(info.getMobile());
			orderTime.setText(info.getCreateTime());
			title.setText(info.getProductName());
			buyer.setText(info.getName());
			grade.setText("等级：" + info.getDegree());
			price.setText("单价：" + info.getPrice());
			amount.setText("数量：" + info.getCount());
			// This tag becomes the confirm button's tag in onClick and names the order to edit.
			tvBtnSetRemark.setTag(info.getOrderId());
			imageLoader.displayImage(info.getLogo(), image);
		}

	}
}
