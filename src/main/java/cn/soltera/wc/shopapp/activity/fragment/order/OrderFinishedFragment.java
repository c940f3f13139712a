/*
 * Shows a paged, scroll-to-load list of shop orders queried with fixed status and pay-status
 * filters, and lets the user open an order, call the buyer or attach a shop remark. onCreateView
 * builds the list and a main-thread handler, then requests page 1. queryOrder and setRemark run
 * service calls on appContext.pool and report back only by messages to that handler, which alone
 * changes dataList, queryPage and the loading flags. A successful remark edit restarts loading
 * from page 1 under a new generation number, so replies to older requests are dropped.
 */
package cn.soltera.wc.shopapp.activity.fragment.order;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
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
import cn.soltera.wc.shopapp.activity.popwindow.TextEditPopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.OrderService;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OrderFinishedFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
	private static String TAG = OrderFinishedFragment.class.getSimpleName();
	private View view;
	private MainActivity hostActivity;
	private ListView lv_listview;
	private TextEditPopupWindow popupWindow;
	/**
	 * Backs the adapter; it is only modified inside handleMessage on the main thread, so getCount
	 * and getView never see a half-applied page.
	 */
	private List<ShopOrder> dataList = new ArrayList<ShopOrder>();
	private static final int QUERY_ORDER_SUCCESS = 0X001;
	private static final int ORDER_EDIT_SUCCESS = 0X002;
	private static final int QUERY_NO_MORE_DATA = 0X003;

	/**
	 * Page number sent with the next query; advanced only when a page for the current generation
	 * arrives, and reset to 1 after a remark edit.
	 */
	private Integer queryPage = 1;
	/**
	 * Stamped into arg1 of every query reply. For example, page 3 is in flight under generation 1
	 * when an edit succeeds; the generation becomes 2, and the late page-3 reply (arg1 1) is
	 * neither appended nor allowed to clear isQuerying.
	 */
	private int queryGeneration = 1;
	/**
	 * True from the start of queryOrder until a reply of the current generation arrives;
	 * onScrollStateChanged checks it so one scroll cannot start a second request for the same
	 * page.
	 */
	private boolean isQuerying = false;
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	protected int scroll_last_item = 0;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_order_finished, null);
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
				// Each row binds the order at its position through a Holder, which routes the
				// row's clickable views back to this fragment.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order_finished, null);
				Holder holder = (Holder) view.getTag();
				if (holder == null) {
					holder = new Holder();
					holder.fromView(view, OrderFinishedFragment.this);
				}
				holder.setValues(dataList.get(position));
				return view;
			}
		});

		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				// Only a reply of the current generation ends the loading state; a stale reply
				// leaves the newer request marked as running.
				if (msg.arg1 == queryGeneration) {
					isQuerying = false;
				}
				switch (msg.what) {
					case QUERY_ORDER_SUCCESS:
						if (msg.arg1 == queryGeneration) {
							// Appending and then incrementing queryPage makes the next end-of-list
							// scroll ask for the following page.
							dataList.addAll((List<ShopOrder>) msg.obj);
							queryPage++;
							((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
						}
						break;
					case ORDER_EDIT_SUCCESS:
						// The generation is bumped before the list is cleared and page 1 is
						// requested, so any page reply still in flight is discarded rather than
						// mixed into the fresh list.
						queryGeneration++;
						queryPage = 1;
						dataList.clear();
						((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
						queryOrder();
						popupWindow.dismiss();
						break;
					case QUERY_NO_MORE_DATA:
						// The toast is shown once per fragment instance; getActivity is checked
						// because the reply can arrive after the fragment is detached.
						if (!isToastedNoMoreData) {
							if (getActivity() != null) {
								Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
							}
							isToastedNoMoreData = true;
						}
						noMoreData = true;
					default:
						break;
				}
				// Replies not matched above, such as what 0 with a result description or an
				// AppException in obj, are also passed to the base handler.
				super.handleMessage(msg);
			}
		};
		queryOrder();
		return view;
	}

	private void queryOrder() {
		isQuerying = true;
		// Generation and page are captured on the calling thread, so the worker sends the values
		// that were current when the request started.
		final int generation = queryGeneration;
		final String page = queryPage.toString();
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				msg.arg1 = generation;
				OrderQueryRequest req = new OrderQueryRequest();
				req.setPage(page);
				req.setStatus("4");
				req.setPayStatus("1");
				OrderQueryResponse res = null;
				try {
					res = OrderService.queryOrder(req);
					if (res.isSuccess()) {
						// An empty successful page marks the end of the data.
						if (res.getSize() > 0) {
							msg.what = QUERY_ORDER_SUCCESS;
							msg.obj = res.getList();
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
				msg.sendToTarget();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_order_number:
				Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
				// The tag holds the order id set in Holder.setValues.
				intent.putExtra("ORDER_NUMBER", v.getTag().toString());
				startActivity(intent);
				break;
			case R.id.tv_btn_set_remark:
				popupWindow = new TextEditPopupWindow(getActivity(), "交易备注", "");
				popupWindow.getBtn_confirm().setOnClickListener(this);
				// Copies the order id from the set-remark button to the confirm button, where the
				// btn_confirm case reads it.
				popupWindow.getBtn_confirm().setTag(v.getTag());
				popupWindow.show(getActivity().findViewById(R.id.rl_main_ui));
				break;
			case R.id.tv_btn_contact:
				String mobile = v.getTag() == null ? null : v.getTag().toString();
				// A null or blank mobile number is ignored; ACTION_CALL places the call directly
				// rather than opening the dialer.
				if (mobile != null && !mobile.trim().equals("")) {
					intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
					startActivity(intent);
				}
				break;
			case R.id.btn_confirm:
				String remark = popupWindow.getValue();
				// An empty remark only shows a toast; no request is sent and the popup stays open.
				if (StringUtils.isEmpty(remark)) {
					Toast.makeText(getActivity(), "请输入交易备注！", Toast.LENGTH_LONG).show();
					return;
				}
				setRemark(v.getTag().toString(), remark);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the remark for orderid; on success the handler reloads the list from page 1 and closes
	 * the popup.
	 */
	private void setRemark(final String orderid, final String remark) {
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = handler.obtainMessage();
				OrderEditRequest req = new OrderEditRequest();
				req.setShopRemark(remark);
				req.setOrderId(orderid);
				OrderEditResponse res = null;
				try {
					res = OrderService.editOrder(req);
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// With 20 rows loaded and rows 15–19 visible, scroll_last_item is 15 + 5 = 20, equal to
		// the count, so the next page is requested once scrolling stops.
		if (!isQuerying && scroll_last_item == lv_listview.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryOrder();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// One past the index of the last visible row.
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}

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

		/**
		 * Looks up the row's views and sends clicks on the order number, remark button and contact
		 * button to listener.
		 */
		public void fromView(View view, View.OnClickListener listener) {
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
			if (listener != null) {
				orderNumber.setOnClickListener(listener);
				tvBtnSetRemark.setOnClickListener(listener);
				btnContact.setOnClickListener(listener);
			}
		}

		public void setValues(ShopOrder info) {
			orderNumber.setText(info.getOrderId());
			orderNumber.setTag(info.getOrderId());
			btnContact.setTag(info.getMobile());
			String time = info.getCreateTime();
			// Drops the first two characters, so "abcdef" is shown as "cdef"; null values or
			// values of two characters or fewer are shown unchanged.
			if (time != null && time.length() > 2) {
				time = time.substring(2);
			}
			orderTime.setText(time);
			title.setText(info.getProductName());
			buyer.setText(info.getName());
			grade.setText("等级：" + info.getDegree());
			price.setText("单价：" + info.getPrice());
			amount.setText("数量：" + info.getCount());
			tvBtnSetRemark.setTag(info.getOrderId());
			imageLoader.displayImage(info.getLogo(), image);
		}
	}
}
