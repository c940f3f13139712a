/*
 * Shows the shop's orders with status "0" as a paged list, and lets the user open an order, call
 * the buyer or change an order's price. Each page is fetched on appContext.pool. The worker posts
 * the rows back to handler, which appends them on the main thread, advances queryPage and
 * refreshes the adapter. Scrolling to the end of the list while it is idle asks for the next page,
 * and isQuerying keeps two page requests from running at once. A successful price edit resets
 * queryPage and dataList and loads again from page 1.
 */
package cn.soltera.wc.shopapp.activity.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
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
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderEditRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderEditResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.OrderPriceUpdatePopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.OrderService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收款
 * 
 */
public class OrderToCollectFragment extends BaseFragment implements OnClickListener, android.widget.AbsListView.OnScrollListener {
	private MainActivity hostActivity;
	private ListView lv_listview;
	private View view;
	/**
	 * Rows shown by the adapter; pages are appended in the order they arrive, and the list is
	 * cleared only when a price edit succeeds.
	 */
	private List<ShopOrder> dataList = new ArrayList<ShopOrder>();
	private static final int QUERY_ORDER_SUCCESS = 0x01;
	private static final int ORDER_PRICE_EDIT_SUCCESS = 0x02;
	private static final int QUERY_NO_MORE_DATA = 0x03;
	/**
	 * Next page to ask for; it goes up by one only after a non-empty page has been appended.
	 */
	private Integer queryPage = 1; // 请求页数
	protected boolean noMoreData = false; // 是否加载完成所有无数据
	protected boolean isToastedNoMoreData = false;// 提示“没有更多数据”已显示
	/**
	 * Compared with the adapter count to detect the end of the list, e.g. 5 rows visible from
	 * position 5 give 10.
	 */
	protected int scroll_last_item = 0; // 最后一条显示的数据在列表中的位置
	/**
	 * Cleared by a runnable posted after the reply message, so it stays set until that message has
	 * been handled.
	 */
	private boolean isQuerying = false; // set while a page request is in progress (main thread only)
	/**
	 * Replaced on each modify-price tap and read again both when its confirm button is pressed and
	 * when the edit request is built.
	 */
	private OrderPriceUpdatePopupWindow modifyPriceView;

	private static String TAG = "OrderToCollectFragment";

	/**
	 * Builds the list, its adapter and the message handler, then loads page 1; handler must exist
	 * before queryOrder runs because the worker posts to it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_order_to_collect, null);
		hostActivity = (MainActivity) getActivity();
		hostActivity.initiateFragment(view);

		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		lv_listview.setOnScrollListener(this);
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
				// A new row is inflated on every call and convertView is not used; a Holder is
				// built when the row carries none, and setValues runs either way.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order_to_collect, null);
				Holder holder = (Holder) view.getTag();

				if (holder == null) {
					holder = new Holder();
					holder.fromView(view, OrderToCollectFragment.this);					
				}
				holder.setValues(dataList.get(position));
				
				return view;
			}
			
			
		});

		// Runs on the main thread and turns worker replies into UI updates; any other code, such
		// as 0 for a failed reply with its description in obj, is left to the superclass call at
		// the end.
		handler = new AppBaseHandler(getActivity()) {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_NO_MORE_DATA:
					// The toast shows once per fragment instance because isToastedNoMoreData is
					// never reset; getActivity() is null if the fragment was detached before the
					// reply arrived.
					if (!isToastedNoMoreData) { // 提示
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
					// fall through: refresh the list as well
				case QUERY_ORDER_SUCCESS:
					((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					break;
				// Dismisses the popup opened by the modify-price tap, then reloads from page 1 so
				// the new price is shown.
				case ORDER_PRICE_EDIT_SUCCESS:
					modifyPriceView.dismiss();
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "价格修改成功！", Toast.LENGTH_LONG).show();
					}
					
					// The list is reset before reloading because each reply is appended to dataList;
					// without the clear, page 1 would be added after the old rows.
					queryPage = 1;
					dataList.clear();
					((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					
					queryOrder();
					
					break;
				default:

					break;
				}

				super.handleMessage(msg);
			}
		};

		queryOrder();
		return view;
	}

	/**
	 * Fetches queryPage for status "0" and replies with QUERY_ORDER_SUCCESS for a non-empty page,
	 * QUERY_NO_MORE_DATA for an empty one, what 0 with the description for a failed reply, and the
	 * AppException in obj when the call throws.
	 */
	private void queryOrder() {

		isQuerying = true;
		// Captured on the main thread so the worker asks for the page that was current when the
		// request started.
		final int requestedPage = queryPage;
		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				OrderQueryRequest req = new OrderQueryRequest();
				req.setPage(String.valueOf(requestedPage));
				req.setStatus("0");// 待收款

				try {
					final OrderQueryResponse res = OrderService.queryOrder(req);

					if (res.isSuccess()) {
						if (res.getSize() > 0) {

							msg.what = QUERY_ORDER_SUCCESS;
							// Appended on the main thread, ahead of the message sent below.
							handler.post(new Runnable() {
								@Override
								public void run() {
									// A reply whose page no longer equals queryPage is dropped,
									// e.g. a page 3 request that returns after a price edit reset
									// queryPage to 1; otherwise a page 3 reply appends its rows
									// and moves queryPage to 4.
									if (queryPage == requestedPage) {
										dataList.addAll(res.getList());
										queryPage++;
									}
								}
							});
						} else {
							msg.what = QUERY_NO_MORE_DATA;
							msg.obj = "没有更多数据！";
						}

					} else {
						msg.obj = res.getResultDesc();
						msg.what = 0;
					}

				} catch (AppException e) {
					Log.e(e.getMessage());
					msg.obj = e;
				}
				// The message is queued after the append runnable on the same handler, so the
				// adapter refresh sees the new rows.
				msg.sendToTarget();
				// Posted after the message, so no new page request can start until this reply has
				// been handled.
				handler.post(new Runnable() {
					@Override
					public void run() {
						isQuerying = false;
					}
				});
			}
		});
	}

	/**
	 * Handles taps from row views, from the price popup's confirm button and from the contact
	 * button; the row views are tagged by Holder.fromView and setValues.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_order_number:
			Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
			// The order number view is tagged with its Holder, which holds the ShopOrder last
			// bound to that row.
			intent.putExtra("ORDER_NUMBER", ((Holder)v.getTag()).data.getOrderId());
			startActivity(intent);
			break;
		case R.id.tv_btn_contact:
			Object mobileTag = v.getTag();
			String mobile = mobileTag == null ? null : mobileTag.toString();
			// Dials only a non-blank number; ACTION_CALL places the call directly instead of
			// opening the dialer.
			if (mobile != null && !mobile.trim().equals("")) {
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
			break;
		case R.id.tv_btn_modify_price:
			Holder holder = (OrderToCollectFragment.Holder) v.getTag();
			
			// A new popup is made on each tap; setData stores this row's ShopOrder so that
			// updatePrice edits that order.
			modifyPriceView = new OrderPriceUpdatePopupWindow(getActivity(), this);
		    
			modifyPriceView.getOriginalPrice().setText(holder.data.getPrice());
			modifyPriceView.setData(holder.data);
			
			// Shown centred over the host's rl_main_ui view; the popup's confirm button sends its
			// clicks back to this onClick.
			modifyPriceView.showAtLocation((View) getActivity().findViewById(R.id.rl_main_ui), Gravity.CENTER, 0, 0);
			modifyPriceView.getSure().setOnClickListener(this);
			
			
			break;
		case R.id.btn_sure:			
			
			String price_str = modifyPriceView.getPrice().getText().toString();
			
			if (StringUtils.isEmpty(price_str)) {
				Toast.makeText(getActivity(), "请输入要修改的价格！", Toast.LENGTH_LONG).show();
				break;
			}
			
			// Zero is accepted; values below zero and non-numbers are rejected.
			boolean priceInvalid;
			try {
				// Example: "0" gives false and is sent, "-1" gives true, and "abc" throws and is
				// rejected as well.
				priceInvalid = Double.parseDouble(price_str) < 0;
			} catch (NumberFormatException e) {
				priceInvalid = true;
			}
			if (priceInvalid) {
				Toast.makeText(getActivity(), "价格输入不正确！", Toast.LENGTH_LONG).show();
				break;
			}
			
			
			updatePrice();
			
			
			break;
		default:
			break;
		}

	}

	/**
	 * Sends the popup's price text and order id to OrderService.editOrder on appContext.pool;
	 * success arrives as ORDER_PRICE_EDIT_SUCCESS, and failures are reported the same way as in
	 * queryOrder.
	 */
	private void updatePrice() {
				
		appContext.pool.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				OrderEditRequest req = new OrderEditRequest();
				req.setAmount(modifyPriceView.getPrice().getText().toString());
				req.setOrderId(modifyPriceView.getData().getOrderId());
				

				try {
					OrderEditResponse res = OrderService.editOrder(req);

					if (res.isSuccess()) {
						
						msg.what = ORDER_PRICE_EDIT_SUCCESS;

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
	 * Asks for the next page when scrolling stops with the last row visible and no request
	 * running, e.g. 10 rows with the last one on screen give scroll_last_item 10, equal to the
	 * count.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 判断是否已经到达最后一个子项
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		if (scroll_last_item == lv_listview.getAdapter().getCount())
			// listview 是空闲状态
			if (scrollState == SCROLL_STATE_IDLE && !isQuerying) {
				queryOrder();
			}
	}

	/**
	 * Stores the position one past the last visible row for onScrollStateChanged; firstVisibleItem
	 * 4 with 6 rows visible gives 10.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 得到最后一条子项
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}

	/**
	 * Caches one row's views and the ShopOrder bound to it; the order number and modify-price
	 * views carry the Holder as their tag, so onClick can reach the order.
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
		private TextView btnModifyPrice;
		private TextView btnContact;
		
		private ShopOrder data;

		public void fromView(View view, OnClickListener listener) {
			orderNumber = (TextView) view.findViewById(R.id.tv_order_number);
			orderNumber.setOnClickListener(listener);
			orderNumber.setTag(this);
			orderTime = (TextView) view.findViewById(R.id.tv_order_time);
			image = (ImageView) view.findViewById(R.id.iv_image);
			title = (TextView) view.findViewById(R.id.tv_title);
			buyer = (TextView) view.findViewById(R.id.tv_buyer);
			grade = (TextView) view.findViewById(R.id.tv_grade);
			price = (TextView) view.findViewById(R.id.tv_price);
			amount = (TextView) view.findViewById(R.id.tv_amount);
			btnModifyPrice = (TextView)view.findViewById(R.id.tv_btn_modify_price);
			btnContact = (TextView)view.findViewById(R.id.tv_btn_contact);
			
			// With a null listener the two buttons get no click handler and the modify-price view
			// gets no tag; the order number view is wired either way.
			if (listener != null) {
				btnModifyPrice.setOnClickListener(listener);
				btnModifyPrice.setTag(this);
				btnContact.setOnClickListener(listener);
			}
			
		}

		
	
		
		public void setValues(ShopOrder info) {
			this.data = info;
			orderNumber.setText(info.getOrderId());
			// The contact button carries the mobile number that onClick dials.
			btnContact.setTag(info.getMobile()); //电话
			String time = info.getCreateTime();
			// Drops the first two characters of any time longer than two, e.g. a 10-character
			// value shows 8; null or shorter values are shown unchanged.
			if (time != null && time.length() > 2) {
				time = time.substring(2);
			}
			orderTime.setText(time);
			title.setText(info.getProductName());
			buyer.setText(info.getName());
			grade.setText("等级：" + info.getDegree());
			price.setText("单价：" + info.getPrice());
			amount.setText("数量：" + info.getCount());
			imageLoader.displayImage(info.getLogo(), image);
			
		}
		
	}

}
