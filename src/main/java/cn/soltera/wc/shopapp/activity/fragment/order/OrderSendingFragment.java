/*
 * Shows the shop's orders with status "3" as a paged list titled 发货中. From each row the user can
 * open the order's details, call the buyer, or save a shop remark. onCreateView inflates the
 * layout, registers with the host MainActivity, sets up the adapter and a handler, then requests
 * the first page. queryOrder and setRemark run on appContext.pool and answer through Messages.
 * Page rows are appended to dataList by a Runnable posted to the same handler just before the
 * result message is sent, and a saved remark restarts paging from page 1.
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
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderSendingFragment extends BaseFragment implements View.OnClickListener,AbsListView.OnScrollListener{
	
	private static String TAG = "OrderSendingFragment";
	
	private MainActivity hostActivity;
	
	/**
	 * Handler what codes. A failure reply keeps what 0 and is left to AppBaseHandler's own
	 * handling.
	 */
	private static final int QUERY_ORDER_SUCCESS = 1;
	private static final int ORDER_EDIT_SUCCESS = 2;
	private static final int QUERY_NO_MORE_DATA = 3;
	
	private TextEditPopupWindow popupWindow;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
	/**
	 * Rows loaded so far. Changed only on the handler thread, by the posted appends and by the
	 * clear after a remark is saved.
	 */
	private List<ShopOrder> dataList = new ArrayList<ShopOrder>();
	/**
	 * Next page to request. Advanced only inside the posted append, and only when the reply was
	 * for the page still expected.
	 */
	private Integer queryPage = Integer.valueOf(1);
	protected boolean noMoreData = false;
	protected boolean isToastedNoMoreData = false;
	
	private View view;
	private ListView lv_listview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_order_sending, null);
		// The cast requires this fragment to be hosted by MainActivity; any other host throws
		// ClassCastException here.
		hostActivity = (MainActivity) getActivity();
		hostActivity.initiateFragment(view);
		
		titleBarHolder.from(view);
		titleBarHolder.getTb_tv_text_view().setText("发货中");
		titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
		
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
			public View getView(int position, View view, ViewGroup parent) {
				// Each call inflates a new row, so getTag is null and a new Holder binds it, with
				// this fragment as click listener.
				view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order_sending, null);
				Holder holder = (Holder) view.getTag();
				if(holder == null){
					holder = new Holder();
					holder.fromView(view,OrderSendingFragment.this);
				}
				holder.setValues(dataList.get(position));
				return view;
			}
		});
		
		handler = new AppBaseHandler(getActivity()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case QUERY_NO_MORE_DATA:
					if(!isToastedNoMoreData){
						// After the fragment is detached getActivity returns null, so the toast is
						// skipped but the flag is still set.
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "已加载全部数据！",
									Toast.LENGTH_LONG).show();
						}
						isToastedNoMoreData = true;
					}
					noMoreData = true;
				// QUERY_NO_MORE_DATA also reaches this case because it has no break. For a page
				// with rows, the posted Runnable already appended them, so this refresh shows
				// them.
				case QUERY_ORDER_SUCCESS:
					BaseAdapter adapter = (BaseAdapter) lv_listview.getAdapter();
					adapter.notifyDataSetChanged();
					break;
				case ORDER_EDIT_SUCCESS:
					// Reset the page and clear the list before requesting, because each reply is
					// appended to dataList. The popup closes only after the save succeeds.
					queryPage = 1;
					dataList.clear();
					((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
					queryOrder();
					popupWindow.dismiss();
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		queryOrder();
		return view;
	}
	private void queryOrder(){
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				// obtainMessage with no arguments leaves what at 0, so a caught AppException goes
				// out with what 0.
				Message msg = handler.obtainMessage();
				
				OrderQueryRequest req = new OrderQueryRequest();
				// Keeps the page number as sent, so the posted append can check it against
				// queryPage.
				final int page = queryPage.intValue();
				req.setPage(Integer.toString(page));
				req.setStatus("3");
				
				try {
					OrderQueryResponse res = OrderService.queryOrder(req);
					if(res.isSuccess()){
						// For example, with queryPage at 2 the posted Runnable appends the copied
						// rows and sets queryPage to 3. A second reply for page 2 then fails the
						// check and is dropped, and so is a reply for a page requested before a
						// remark reset queryPage to 1.
						if(res.getSize() > 0){
							msg.what = QUERY_ORDER_SUCCESS;
							final List<ShopOrder> list = new ArrayList<ShopOrder>(res.getList());
							// Posted before msg is sent to the same handler, so it runs first and
							// dataList is filled before the adapter is notified.
							handler.post(new Runnable() {
								@Override
								public void run() {
									if(page == queryPage){
										dataList.addAll(list);
										queryPage++;
									}
								}
							});
						}else{
							// An empty successful page marks the end; queryPage is not advanced.
							msg.what = QUERY_NO_MORE_DATA;
							msg.obj = "没有更多数据！";
						}
					}else{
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
	 * Binds one row. The order number, remark and contact views send their clicks to the listener
	 * and carry their targets in tags set by setValues.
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

		public void fromView(View view,View.OnClickListener listener){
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
			// With a null listener the row is display-only.
			if(listener != null){
				orderNumber.setOnClickListener(listener);
				tvBtnSetRemark.setOnClickListener(listener);
				btnContact.setOnClickListener(listener);
			}
		}
		public void setValues(ShopOrder info){
			orderNumber.setText(info.getOrderId());
			// The order id goes on the number and remark views for the details and remark clicks,
			// and the buyer's mobile goes on the contact view.
			orderNumber.setTag(info.getOrderId());
			btnContact.setTag(info.getMobile());
			String time = info.getCreateTime();
			// Drops the first two characters of a creation time longer than two; shorter or null
			// values are shown as they are.
			if(time != null && time.length() > 2)
				time = time.substring(2);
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
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tb_iv_back_btn:
			hostActivity.back();
			break;
		case R.id.tv_order_number:
			// Opens the details screen with the order id from the tag as ORDER_NUMBER.
			intent = new Intent(getActivity(),OrderDetailsActivity.class);
			intent.putExtra("ORDER_NUMBER", v.getTag().toString());
			startActivity(intent);
			break;
		case R.id.tv_btn_set_remark:
			// Shows an empty remark editor over rl_main_ui in the host layout. The order id tag
			// moves onto its confirm button, so the btn_confirm case knows which order to edit.
			popupWindow = new TextEditPopupWindow(getActivity(), "交易备注", "");
			popupWindow.show(getActivity().findViewById(R.id.rl_main_ui));
			popupWindow.getBtn_confirm().setOnClickListener(this);
			popupWindow.getBtn_confirm().setTag(v.getTag());
			break;
		case R.id.btn_confirm:
			String remark = popupWindow.getValue();
			// An empty remark is rejected with a toast and the editor stays open.
			if(StringUtils.isEmpty(remark)){
				Toast.makeText(getActivity(), "请输入交易备注！", Toast.LENGTH_LONG).show();
				return;
			}
			setRemark(v.getTag().toString(), remark);
			break;
		case R.id.tv_btn_contact:
			String mobile = v.getTag() == null ? null : v.getTag().toString();
			// Dials only when the tag holds a non-blank mobile. ACTION_CALL places the call
			// directly and needs the CALL_PHONE permission.
			if(mobile != null && !mobile.trim().equals("")){
				intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
			break;
		}
	}
	
	private void setRemark(final String orderid,final String remark){
		appContext.pool.execute(new Runnable() {
			@Override
			public void run() {
				// what stays 0 unless the edit succeeds, so a server refusal carries its
				// description as obj and an exception carries itself.
				Message msg = handler.obtainMessage();
				
				OrderEditRequest req = new OrderEditRequest();
				req.setShopRemark(remark);
				req.setOrderId(orderid);
				
				try {
					OrderEditResponse res = OrderService.editOrder(req);
					if(res.isSuccess()){
						msg.what = ORDER_EDIT_SUCCESS;
					}else{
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
	 * One past the index of the last visible row, updated by onScroll.
	 */
	protected int scroll_last_item = 0;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
		// Requests the next page once scrolling settles with the last row visible. For example, 10
		// rows with rows 4 to 9 shown gives 4 + 6 = 10.
		if (scroll_last_item == lv_listview.getAdapter().getCount()
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			queryOrder();
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		scroll_last_item = firstVisibleItem + visibleItemCount;
		Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
	}
}
