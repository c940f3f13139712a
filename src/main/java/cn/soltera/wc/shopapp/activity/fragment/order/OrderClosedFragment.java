/*
 * Lists orders of one status page by page in a ListView, loading the next page when the user
 * scrolls to the end, and lets the user open an order, call the buyer, or set a remark on an
 * order. Network calls run on AppContext.pool, and results return through the handler built in
 * onCreateView, which must exist before queryOrder or setRemark runs. dataList and queryPage are
 * changed only by code the handler runs: fetched rows are appended by a posted runnable, and a
 * successful remark edit clears the list and reloads from page 1. Clicks on row views and on the
 * popup's confirm button all go to onClick, keyed by view id, with order ids and phone numbers
 * carried in view tags.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 成交订单
 *
 */
public class OrderClosedFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Handler message codes; failed requests and caught exceptions send code 0 instead.
     */
    private static final int QUERY_ORDER_SUCCESS = 1;
    private static final int ORDER_EDIT_SUCCESS = 2;
    private static final int QUERY_NO_MORE_DATA = 3;

    private static String TAG = "OrderClosedFragment";
    private View view;
    private ListView lv_orders_to_collect;
    private List<ShopOrder> dataList = new ArrayList<>();
    private MainActivity hostActivity;
    /**
     * Next page to request, starting at 1; it advances only after that page's rows are appended.
     */
    private Integer queryPage = 1;
    protected boolean noMoreData = false;
    /**
     * Makes the "all loaded" toast appear at most once per fragment instance.
     */
    protected boolean isToastedNoMoreData = false;
    /**
     * Position just past the last visible row, set by onScroll and compared with the row count
     * when scrolling stops.
     */
    protected int scroll_last_item = 0;
    /**
     * Created anew on each tap of a remark button; the confirm and edit-success paths use the
     * latest one.
     */
    private TextEditPopupWindow popupWindow;

    public OrderClosedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = View.inflate(getActivity(), R.layout.fragment_order_closed, null);
        hostActivity = (MainActivity) getActivity();
        hostActivity.initiateFragment(view);
        lv_orders_to_collect = (ListView) view.findViewById(R.id.lv_orders_to_collect);
        lv_orders_to_collect.setOnScrollListener(this);
        lv_orders_to_collect.setAdapter(new BaseAdapter() {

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
                // Each call inflates a fresh row whose tag is not set here, so a new Holder is
                // built and wired to this fragment as the click listener.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_order_closed, null);
                Holder holder = (Holder) view.getTag();
                if (holder == null) {
                    holder = new Holder();

                    holder.fromView(view, OrderClosedFragment.this);
                }
                holder.setValues(dataList.get(position));
                return view;
            }
        });

        // After the switch, every message, including code 0, is also passed to
        // AppBaseHandler.handleMessage.
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The posted runnable that appends the rows was queued on this same handler
                    // before this message, so the rows are already in dataList.
                    case QUERY_ORDER_SUCCESS:
                        ((BaseAdapter) lv_orders_to_collect.getAdapter()).notifyDataSetChanged();
                        break;
                    case ORDER_EDIT_SUCCESS:
                        // A remark edit restarts paging: the list is emptied and page 1 is fetched
                        // again, and the reset page makes any earlier page result still in flight
                        // fail the page check in queryOrder.
                        queryPage = 1;
                        dataList.clear();
                        ((BaseAdapter) lv_orders_to_collect.getAdapter()).notifyDataSetChanged();
                        queryOrder();
                        popupWindow.dismiss();
                        break;
                    case QUERY_NO_MORE_DATA:
                        if (!isToastedNoMoreData) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_LONG).show();
                            }
                            isToastedNoMoreData = true;
                        }
                        noMoreData = true;
                        break;
                }
                super.handleMessage(msg);
            }
        };
        queryOrder();
        return view;
    }

    private void queryOrder() {
        // Captured so the result can be checked against queryPage when it returns.
        final int requestedPage = queryPage;
        AppContext.pool.execute(new Runnable() {

            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                OrderQueryRequest req = new OrderQueryRequest();
                req.setPage(String.valueOf(requestedPage));
                // Status and page size are sent as strings; each page holds up to 8 orders.
                req.setStatus("6");
                req.setPageSize("8");

                try {
                    OrderQueryResponse res = OrderService.queryOrder(req);
                    if (res.isSuccess()) {
                        if (res.getSize() > 0) {
                            msg.what = QUERY_ORDER_SUCCESS;
                            final List<ShopOrder> rows = res.getList();
                            // Appending is posted to the handler instead of done on this pool
                            // thread, so dataList is changed only by the handler and is filled
                            // before QUERY_ORDER_SUCCESS is handled.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Rows are dropped if queryPage changed meanwhile. For
                                    // example, two idle scroll events at the end send two requests
                                    // for page 2; the first result appends and sets queryPage to
                                    // 3, so the second is ignored.
                                    if (queryPage == requestedPage) {
                                        dataList.addAll(rows);
                                        queryPage++;
                                    }
                                }
                            });
                        } else {
                            // An empty page marks the end of the data; the text in obj is not read
                            // by the switch above.
                            msg.what = QUERY_NO_MORE_DATA;
                            msg.obj = "没有更多数据！";
                        }

                    } else {
                        msg.obj = res.getResultDesc();
                        msg.what = 0;
                    }
                } catch (AppException e) {
                    Log.e(e.getMessage());
                    // what stays at 0 from obtainMessage, so the switch ignores this and only the
                    // base handler sees the exception.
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
                // The order number view's tag holds the order id, set in Holder.setValues.
                intent.putExtra("ORDER_NUMBER", v.getTag().toString());
                startActivity(intent);
                break;
            case R.id.tv_btn_contact:
                String mobile = v.getTag() == null ? null : v.getTag().toString();
                // Only a non-blank number places a call; ACTION_CALL dials directly and needs the
                // CALL_PHONE permission.
                if ((mobile != null)&&(!mobile.trim().equals("")) ){
                    intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
                    startActivity(intent);
                }
                break;
            case R.id.btn_confirm:
                // The confirm button carries the order id copied from the tapped remark button; an
                // empty remark shows a toast and leaves the popup open.
                final String remark = popupWindow.getValue();
                if (StringUtils.isEmpty(remark)) {
                    Toast.makeText(getActivity(), "请输入交易备注！", Toast.LENGTH_LONG).show();
                    return;
                }
                setRemark(v.getTag().toString(), remark);
                break;
            case R.id.tv_btn_set_remark:
                // Opens a popup with an empty initial value over the activity's main layout and
                // makes this fragment its confirm handler.
                popupWindow = new TextEditPopupWindow(getActivity(), "交易备注", "");
                popupWindow.show(getActivity().findViewById(R.id.rl_main_ui));
                popupWindow.getBtn_confirm().setOnClickListener(this);
                popupWindow.getBtn_confirm().setTag(v.getTag());
                break;
            default:
                break;
        }
    }

    /**
     * Sends the remark for one order on the pool; success posts ORDER_EDIT_SUCCESS, which
     * dismisses the popup and reloads the list.
     */
    private void setRemark(final String orderid, final String remark) {
        AppContext.pool.execute(new Runnable() {

            @Override
            public void run() {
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

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
        // Loads the next page only when scrolling stops with the last row showing: with 8 rows
        // loaded, first visible 3 and 5 visible give 8, equal to the count, so page 2 is
        // requested.
        if (scroll_last_item == lv_orders_to_collect.getAdapter().getCount() && scrollState == SCROLL_STATE_IDLE) {
            queryOrder();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        //  Check that we are looking at the very end of the list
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
        private TextView btnContact ;

        /**
         * Looks up the row's views by id and, when a listener is given, routes clicks on the order
         * number, remark and contact views to it.
         */
        public void fromView(View view, View.OnClickListener listener) {
            this.orderNumber = (TextView) view.findViewById(R.id.tv_order_number);
            this.orderTime = (TextView) view.findViewById(R.id.tv_order_time);
            this.image = (ImageView) view.findViewById(R.id.iv_image);
            this.title = (TextView) view.findViewById(R.id.tv_title);
            this.buyer = (TextView) view.findViewById(R.id.tv_buyer);
            this.grade = (TextView) view.findViewById(R.id.tv_grade);
            this.price = (TextView) view.findViewById(R.id.tv_price);
            this.amount = (TextView) view.findViewById(R.id.tv_amount);
            this.tvBtnSetRemark = (TextView) view.findViewById(R.id.tv_btn_set_remark);
            this.btnContact = (TextView) view.findViewById(R.id.tv_btn_contact);
            if (listener != null) {
                orderNumber.setOnClickListener(listener);
                tvBtnSetRemark.setOnClickListener(listener);
                btnContact.setOnClickListener(listener);
            }
        }

        /**
         * Fills the row from one order and stores the order id on the order number and remark
         * views and the mobile number on the contact view, which onClick reads back.
         */
        public void setValues(ShopOrder info) {
            this.orderNumber.setText(info.getOrderId());
            this.orderNumber.setTag(info.getOrderId());
            this.btnContact.setTag(info.getMobile());
            String time = info.getCreateTime();
            // A time longer than two characters loses its first two; null or shorter values are
            // shown as they are.
            if ((time != null) && (time.length() > 2)) {
                time = time.substring(2);
            }
            this.orderTime.setText(time);
            this.title.setText(info.getProductName());
            this.buyer.setText(info.getName());
            this.grade.setText("等级：" + info.getDegree());
            this.price.setText("单价：" + info.getPrice());
            this.amount.setText("数量：" + info.getCount());
            this.tvBtnSetRemark.setTag(info.getOrderId());

            imageLoader.displayImage(info.getLogo(), this.image) ;
        }
    }
}
