/*
 * Lists orders with status "1" page by page, lets the user tick some, and sends the ticked ids to
 * OrderService.deliveryGoods. onResume resets paging and selection and loads page 1. Later pages
 * load when the list comes to rest with its last row on screen. Every request runs on the shared
 * pool and reports through the handler. QUERY_ORDER_SUCCESS appends rows and advances queryPage,
 * QUERY_NO_MORE_DATA stops paging, and ORDER_EDIT_SUCCESS toasts and closes the screen. Checkbox
 * clicks go to onClick, which keeps ids and each ShopOrder's checked flag in step, so a redrawn
 * row shows its tick.
 */
package cn.soltera.wc.shopapp.activity.fragment.order.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.BaseActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryRequest;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.OrderQueryResponse;
import cn.soltera.wc.shopapp.activity.fragment.order.bean.ShopDeliveryGoodsResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.TitleBarHolder;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.OrderService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class OrderToSendSelectActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{
    private ListView lv_listview;
    private MainActivity hostActivity;
    /**
     * Set when an empty page arrives and cleared only in onResume. While true, scrolling triggers
     * no queries.
     */
    protected boolean noMoreData = false;
    /**
     * Set once and never reset, so the all-loaded toast appears at most once per activity
     * instance, even across onResume reloads.
     */
    protected boolean isToastedNoMoreData = false;
    /**
     * True from queryData until any handler message arrives, so scrolling starts at most one page
     * request at a time.
     */
    private boolean isLoading = false;
    /**
     * Appended and read on the UI thread. Rows are added, and the adapter notified, when the
     * handler message arrives.
     */
    private List<ShopOrder> dataList = new ArrayList<>();
    /**
     * A 1-based page number. It advances only when a non-empty page arrives, so a failed page is
     * requested again on the next scroll.
     */
    private Integer queryPage = 1;

    /**
     * Ids of ticked orders. onResume reloads the list unticked and clears this list with it.
     */
    private List<String> ids = new ArrayList<>();

    private static final int QUERY_NO_MORE_DATA = 3;
    private static final int QUERY_ORDER_SUCCESS = 1;
    private static final int ORDER_EDIT_SUCCESS = 2;

    private TitleBarHolder titleBarHolder = new TitleBarHolder();

    /**
     * The number of rows up to and including the last visible one. For example, first visible 5
     * and 6 visible gives 11.
     */
    protected int scroll_last_item = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_order_to_send);
        titleBarHolder.from(this);
        titleBarHolder.getTb_tv_text_view().setText("待发货");
        titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
        titleBarHolder.getTb_btn_text_right().setVisibility(View.VISIBLE);
        titleBarHolder.getTb_btn_text_right().setOnClickListener(this);
        lv_listview = (ListView) this.findViewById(R.id.lv_listview);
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
                // A fresh row is inflated on every call and its tag is never set, so a new Holder
                // is built each time. The tick state comes from the ShopOrder in loadData.
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_item_send_order, null);
                Holder holder = (Holder) view.getTag();
                if (holder == null) {
                    holder = new Holder();
                    // With the activity as listener, checkbox clicks reach onClick. Order-number
                    // clicks also arrive there but match no case.
                    holder.fromView(view,OrderToSendSelectActivity.this);
                }
                holder.loadData(dataList.get(position));
                return view;
            }
        });
        handler = new AppBaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                // Cleared for every message, failures included, so a later scroll can retry.
                isLoading = false;
                switch (msg.what) {
                    case QUERY_ORDER_SUCCESS:
                        // msg.obj holds res.getList() from the pool thread. Appending on the UI
                        // thread keeps the adapter's reads consistent.
                        dataList.addAll((List<ShopOrder>) msg.obj);
                        // After pages 1 and 2 have loaded, queryPage is 3.
                        queryPage++;
                        ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
                    case QUERY_NO_MORE_DATA:
                        if (!isToastedNoMoreData) {
                            Toast.makeText(OrderToSendSelectActivity.this, "已加载全部数据！", Toast.LENGTH_LONG).show();
                            isToastedNoMoreData = true;
                        }
                        noMoreData = true;
                        ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
                    case ORDER_EDIT_SUCCESS:
                        Toast.makeText(OrderToSendSelectActivity.this, "发送成功！", Toast.LENGTH_LONG).show();
                        // Closes right after a successful send. A screen shown later starts from
                        // onResume with fresh data.
                        finish();
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onResume() {
        // onResume runs on first display and on each return, so the list and selection are rebuilt
        // from the server each time.
        queryPage = 1;
        noMoreData = false;
        dataList.clear();
        ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
        ids.clear();
        queryData();
        super.onResume();
    }

    private void queryData() {
        isLoading = true;
        // The page is captured as a String on the UI thread, so changes to queryPage after this
        // point do not alter the request.
        final String page = queryPage.toString();
        AppContext.getInstance().pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                OrderQueryRequest req = new OrderQueryRequest();
                req.setPage(page);
                // Only orders with status "1" are requested.
                req.setStatus("1");
                try {
                    OrderQueryResponse res = OrderService.queryOrder(req);
                    if (res.isSuccess()) {
                        // An empty page ends the list. queryPage is left unchanged, and no more
                        // scroll queries are sent until onResume clears noMoreData.
                        if (res.getSize() > 0) {
                            msg.what = QUERY_ORDER_SUCCESS;
                            msg.obj = res.getList();
                        } else {
                            msg.what = QUERY_NO_MORE_DATA;
                            msg.obj = "没有更多数据！";
                        }
                    } else {
                        // A failed response passes its description in obj with what 0, which only
                        // the base handler sees.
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
            case R.id.cb_item_checked:
                // The tag was set in loadData to the row's ShopOrder.
                ShopOrder order = (ShopOrder) v.getTag();
                CheckBox cb = (CheckBox) v;
                if (cb.isChecked()) {
                    ids.add(order.getOrderId());
                } else if (ids.contains(order.getOrderId())) {
                    // With a String argument this resolves to remove(Object), dropping the first
                    // matching id rather than an index.
                    ids.remove(order.getOrderId());
                }
                // Stored on the order so that a redrawn row shows the same tick.
                order.setChecked(cb.isChecked());
                break;
            case R.id.tb_iv_back_btn:
                finish();
                break;
            case R.id.tb_btn_text_right:
                // With nothing ticked, a toast asks the user to choose orders and no request is
                // sent.
                if (ids == null || ids.size() == 0) {
                    Toast.makeText(OrderToSendSelectActivity.this, "请选择要发送的订单！", Toast.LENGTH_LONG).show();
                } else {
                    AppContext.pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = handler.obtainMessage();
                            try {
                                // The ids list is read on the pool thread and copied into an array
                                // sized to its current length.
                                ShopDeliveryGoodsResponse res = OrderService.deliveryGoods(ids.toArray(new String[ids.size()]));
                                if(res.isSuccess()){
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
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
        // Loads the next page only when no request is running, more data may exist, the last
        // visible row is the final row, and scrolling has stopped. For example, with 10 rows, 4
        // first visible and 6 visible, the value is 10, which matches and triggers a load.
        if(!isLoading && !noMoreData && scroll_last_item == lv_listview.getAdapter().getCount()&& scrollState == SCROLL_STATE_IDLE){
            queryData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Recomputed on every scroll so that onScrollStateChanged compares against the latest
        // position.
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
        private CheckBox checkBox;

        /**
         * The listener receives checkbox clicks. The order-number view gets it only when it is not
         * null.
         */
        public void fromView(View view, View.OnClickListener listener) {
            checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
            checkBox.setOnClickListener(listener);
            orderNumber = (TextView) view.findViewById(R.id.tv_order_number);
            orderTime = (TextView) view.findViewById(R.id.tv_order_time);
            image = (ImageView) view.findViewById(R.id.iv_image);
            title = (TextView) view.findViewById(R.id.tv_title);
            buyer = (TextView) view.findViewById(R.id.tv_buyer);
            grade = (TextView) view.findViewById(R.id.tv_grade);
            price = (TextView) view.findViewById(R.id.tv_price);
            amount = (TextView) view.findViewById(R.id.tv_amount);
            if (listener != null){
                orderNumber.setOnClickListener(listener);
            }
        }

        /**
         * Tags the checkbox with the order so onClick can find it, and restores the tick from the
         * order's checked flag.
         */
        public void loadData(ShopOrder info) {
            checkBox.setTag(info);
            checkBox.setChecked(info.isChecked());
            orderNumber.setText("单号：" + info.getOrderId());
            orderNumber.setTag(info.getOrderId());
            orderTime.setText(info.getCreateTime());
            title.setText(info.getProductName());
            buyer.setText(info.getName());
            grade.setText("等级：" + info.getDegree());
            price.setText("单价：" + info.getPrice());
            amount.setText("数量：" + info.getCount());
            imageLoader.displayImage(info.getLogo(), image);
        }
    }
}
