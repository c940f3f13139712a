/*
 * Lists paid orders in refund status page by page and lets the user open an order, call the buyer
 * or confirm a refund. queryOrder fetches the current page on AppContext.pool and posts it to the
 * handler. The handler appends the page only if its page and generation still match queryPage and
 * queryGeneration, then advances the page. Scrolling to the last row while idle asks for the next
 * page. A confirmed refund runs refund in the background; on success the handler bumps the
 * generation, clears the list and reloads from page 1, so late replies from the old listing are
 * dropped.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderDetailsActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopDeliveryGoodsRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopDeliveryGoodsResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ConfirmPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.OrderPriceUpdatePopupWindow;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.OrderService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class OrderRefundingFragment extends BaseFragment implements
        View.OnClickListener ,AbsListView.OnScrollListener{

    private MainActivity hostActivity;
    private static String TAG="OrderRefundingFragment";    
    
    private View view;
    private ListView lv_listview;
  
    private SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat sdf2=new SimpleDateFormat("yy-MM-dd HH:mm:ss");
    /**
     * Backing list for the adapter. It is changed only inside the handler, on the UI thread.
     */
    private List<ShopOrder> dataList=new ArrayList<ShopOrder>();
    private static final int QUERY_ORDER_SUCCESS=1;
    private static final int ORDER_REFUND_SUCCESS=2;
    private static final int QUERY_NO_MORE_DATA=3;
    private OrderPriceUpdatePopupWindow modifyPriceView;
    private ConfirmPopupWindow refundConfirmView;
    
    /**
     * Next page to request. It starts at 1 and moves on only after that page's rows have been
     * appended.
     */
    private Integer queryPage=1;
    /**
     * Increased whenever the list is reset. Replies to requests started before the reset then fail
     * the match and are ignored.
     */
    private int queryGeneration=0;
    protected boolean noMoreData=false;
    /**
     * Set once the all-loaded toast has been shown, and it stays set for the life of this
     * fragment.
     */
    protected boolean isToastedNoMoreData=false;
    /**
     * Index just past the last visible row. onScroll updates it, and onScrollStateChanged compares
     * it with the row count.
     */
    protected int scroll_last_item=0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = View.inflate(getActivity(), R.layout.fragment_order_refunding, null);

        hostActivity = (MainActivity) getActivity();
        hostActivity.initiateFragment(view);

        lv_listview=(ListView) view.findViewById(R.id.lv_listview);
        lv_listview.setOnScrollListener(this);
        
        lv_listview.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Each call inflates a new row, so getTag returns null and a new Holder is built
				// and bound for that row.
				View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order_refunding, null);
				Holder holder=(Holder) view.getTag();
				if(holder==null){
					holder=new Holder();
					// The fragment handles clicks on the order number, the contact button and the
					// refund button of every row.
					holder.fromView(view,OrderRefundingFragment.this);
				}
				holder.setValues(dataList.get(position));
				
				return view;
			}
			
			@Override
			public long getItemId(int position) {
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return dataList.get(position);
			}
			
			@Override
			public int getCount() {
				return dataList.size();
			}
		});
        
        
		handler=new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case QUERY_ORDER_SUCCESS:
                    	// Example: page 2 is requested in generation 0, then a refund resets to
                    	// page 1 in generation 1, so the late page-2 reply fails both checks and
                    	// is dropped. Two scroll requests for the same page both carry that page
                    	// number, so only the first to arrive is appended.
                    	if(msg.arg1==queryPage&&msg.arg2==queryGeneration){
                    		dataList.addAll((List<ShopOrder>) msg.obj);
                    		queryPage++;
                    	}
                    	((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
                    case ORDER_REFUND_SUCCESS:
                    	// After a refund the whole list reloads from page 1, so it shows the
                    	// server's state after the refund.
                    	queryPage=1;
                    	queryGeneration++;
                    	dataList.clear();
                    	((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
                    	queryOrder();
                    	break;
                    case QUERY_NO_MORE_DATA:
                   	 if(!isToastedNoMoreData){
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
                            }
                            isToastedNoMoreData=true;
                    	 }
                    	 noMoreData=true;
                    	 ((BaseAdapter)lv_listview.getAdapter()).notifyDataSetChanged();
                    	break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
        
        // First load of page 1, once the handler exists.
        queryOrder();

        return view;
    }
    
    private void queryOrder(){
    	// Page and generation are captured on the UI thread when the request starts and come back
    	// in arg1 and arg2.
    	final Integer page=queryPage;
    	final int generation=queryGeneration;
    	AppContext.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg=handler.obtainMessage();
				OrderQueryRequest req=new OrderQueryRequest();
				req.setPage(page.toString());
				req.setStatus("5");//退款中的订单
				req.setPayStatus("2");//已支付状态
				
				try {
					OrderQueryResponse res=OrderService.queryOrder(req);
					if(res.isSuccess()){
						//成功
						if(res.getSize()>0){
							msg.what=QUERY_ORDER_SUCCESS;
							msg.obj=res.getList();
							msg.arg1=page;
							msg.arg2=generation;
						}else{
							msg.what=QUERY_NO_MORE_DATA;
							msg.obj="没有更多数据！";
						}
					}else{
						//失败
						msg.obj=res.getResultDesc();
						// A what 0 message with a String is left for the base handler to deal
						// with.
						msg.what=0;
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
                    // what stays at 0, and the exception is handed to the base handler.
                    msg.obj=e;
				}
				
				msg.sendToTarget();
			}
		});
    }
    
    public class Holder{
		
		private TextView orderNumber;
		private TextView orderTime;
		private TextView btnContact;
		private ImageView image;
		private TextView title;
		private TextView buyer;
		private TextView grade;
		private TextView price;
		private TextView amount;
		private LinearLayout llBtnRefundConfirm;
		
		public void fromView(View view,android.view.View.OnClickListener listener){
			orderNumber=(TextView) view.findViewById(R.id.tv_order_number);
			orderTime=(TextView) view.findViewById(R.id.tv_order_time);
			image=(ImageView) view.findViewById(R.id.iv_image);
			title=(TextView) view.findViewById(R.id.tv_title);
			buyer=(TextView) view.findViewById(R.id.tv_buyer);
			grade=(TextView) view.findViewById(R.id.tv_grade);
			price=(TextView) view.findViewById(R.id.tv_price);
			amount=(TextView) view.findViewById(R.id.tv_amount);
			llBtnRefundConfirm=(LinearLayout) view.findViewById(R.id.ll_btn_refund_confirm);
			btnContact=(TextView)view.findViewById(R.id.tv_btn_contact);
            if(listener!=null){
            	 orderNumber.setOnClickListener(listener);
            	 btnContact.setOnClickListener(listener);
            	 llBtnRefundConfirm.setOnClickListener(listener);
            }
		}
		
		public void setValues(ShopOrder info){
			orderNumber.setText(info.getOrderId());
			orderNumber.setTag(info.getOrderId());
			// Drops the first two characters of the creation time. A value of two characters or
			// fewer is shown unchanged.
			String time=info.getCreateTime();
			if(time!=null&&time.length()>2)
				time=time.substring(2);
			// The buyer's phone number rides on the contact button's tag, where onClick reads it.
			btnContact.setTag(info.getMobile());
			orderTime.setText(time);
			title.setText(info.getProductName());
			buyer.setText(info.getName());
			grade.setText("等级："+info.getDegree());
			price.setText("单价："+info.getPrice());
			amount.setText("数量："+info.getCount());
			// The refund button carries {orderId, payAmount}. onClick shows index 1 in the prompt
			// and passes both values to refund.
			llBtnRefundConfirm.setTag(new String[]{info.getOrderId(),info.getPayAmount()});
			android.util.Log.v(TAG, "info.getPayAmount() is:"+info.getPayAmount());
			imageLoader.displayImage(info.getLogo(), image);
		}
		
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_order_number:
                Intent intent=new Intent(getActivity(), OrderDetailsActivity.class);
                // Opens the order details screen for the order id stored in the tag.
                intent.putExtra("ORDER_NUMBER",v.getTag().toString());
                startActivity(intent);
                break;
            case R.id.tv_btn_contact:
                String mobile=v.getTag()==null?null:v.getTag().toString();
                // A missing or blank number does nothing. Otherwise ACTION_CALL dials straight
                // away, which needs the CALL_PHONE permission.
                if (mobile==null||mobile.trim().equals("")){
                }else {
                    Intent intent1 = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+mobile));
                    startActivity(intent1);
                }
                break;
            case R.id.ll_btn_refund_confirm://退款按钮点击
                String[] val=(String[]) v.getTag();
                // A new confirm window is built on each tap and kept in refundConfirmView so the
                // btn_confirm branch can dismiss it.
                refundConfirmView=new ConfirmPopupWindow(getActivity(),String.format("确认退款%s？" , val[1]));
                // The same {orderId, amount} array moves to the confirm button, whose click this
                // fragment handles under btn_confirm.
                refundConfirmView.getBtn_confirm().setTag(val);
                refundConfirmView.getBtn_confirm().setOnClickListener(this);
                refundConfirmView.show(getActivity().findViewById(R.id.rl_main_ui));
            	break;
            case R.id.btn_confirm://退款弹框确认
                String[] val2=(String[]) v.getTag();
                android.util.Log.v(TAG, "val is:"+val2[0]+"=="+val2[1]);
                // The refund starts before the window closes. The list reloads only when the
                // handler gets ORDER_REFUND_SUCCESS.
                refund(val2[0],val2[1]);
                refundConfirmView.dismiss();
            	break;
            default:
                break;
        }
    }


    
	private void refund(final String orderId,final String amount){
		AppContext.pool.execute(new Runnable() {
			
			@Override
			public void run() {
				Message msg=handler.obtainMessage();
				try {
					ShopDeliveryGoodsRequest req=new ShopDeliveryGoodsRequest();
					// The amount sent is the payAmount stored on the row when it was bound.
					req.setAmount(amount);
					req.setOrderId(orderId);
					ShopDeliveryGoodsResponse res=OrderService.refund(req);
					if(res.isSuccess()){
						//成功
						msg.what=ORDER_REFUND_SUCCESS;
					}else{
						//失败
						msg.obj=res.getResultDesc();
						msg.what=0;
					}
				} catch (AppException e) {
					Log.e(e.getMessage());
                    msg.obj=e;
				}
				
				msg.sendToTarget();
			}
		});
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("LAST ITEM:"+scroll_last_item+"   scroll state:"+scrollState);
        // Loads the next page when scrolling stops with the last row visible. Example: 20 rows
        // with rows 12 to 19 on screen gives 12+8=20, which equals the count. Past the last page,
        // each such stop asks again and gets QUERY_NO_MORE_DATA back.
        if(scroll_last_item==lv_listview.getAdapter().getCount()&&scrollState==SCROLL_STATE_IDLE){
        	queryOrder();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scroll_last_item=firstVisibleItem+visibleItemCount;
        Log.d("scroll_last_item:"+scroll_last_item+"  firstVisibleItem:"+firstVisibleItem+"  visibleItemCount:"+visibleItemCount);
    }
}
