/*
 * Lists a shop's products page by page, one checkable row per product plus a trailing summary row,
 * and sends the checked products to the server to set or clear their recommended flag. queryData
 * fetches page queryPage on AppContext.pool, appends the results through the handler, and reports
 * DATA_QUERY_SUCCESS or NO_MORE_DATA to the handler. Scrolling to the end of the list while it is
 * idle asks for the next page. isTJ chooses which products are queried, and setTJ is the flag
 * value unrec sends. Checked rows are stored as product-id strings in selected, so the checks
 * survive row rebuilds.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.SetInShopRecResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecGoodFragment extends BaseFragment implements AbsListView.OnScrollListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    protected static final String TAG = "RecGoodFragment";

    protected ListView lv_listview;

    protected LinearLayout ll_select_status;

    protected TextView tv_select_status;

    protected Button btn_rec_unrec;

    /**
     * 表示是否还有更多数据
     */
    protected boolean noMoreData = false;
    /**
     * Set before each query and cleared through handler.post. Only the scroll trigger checks it.
     */
    private boolean loading = false;
    /**
     * 表示是否已经提示过没有更多数据
     */
    protected boolean isToastedNoMoreData = false;

    protected static final int DATA_QUERY_SUCCESS = 0x01;

    protected static final int NO_MORE_DATA = 0x02;


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // When there is data, one extra row is added for the summary. For example, 10 products
            // give 11 rows, and position 10 is the summary. An empty list shows no rows, not even
            // the summary.
            return dataList.size() == 0 ? 0 : dataList.size() + 1;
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
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The position just past the last product is the summary row.
            if (position == dataList.size()) {
                view = getSelectStatusView();
            } else {
                view = getActivity().getLayoutInflater().inflate(R.layout.list_item_good_select, null);
                Holder holder = (Holder) view.getTag();
                if (holder == null) {
                    holder = new Holder();
                    holder.fromView(view, RecGoodFragment.this);
                    view.setTag(holder);
                }
                holder.setValues(dataList.get(position));
            }
            return view;
        }
    }

    public class Holder {

        private ImageView image;
        private CheckBox checkBox;
        private TextView subject, desc, price, oriPrice, broughtCount;
        private LinearLayout ll_params;


        /**
         * Wires the checkbox to the given listener, and the params area to the fragment's onClick,
         * which opens the detail screen.
         */
        public void fromView(View view, CompoundButton.OnCheckedChangeListener listener) {
            image = (ImageView) view.findViewById(R.id.iv_item_image);
            checkBox = (CheckBox) view.findViewById(R.id.cb_item_checked);
            checkBox.setOnCheckedChangeListener(listener);
            subject = (TextView) view.findViewById(R.id.tv_item_subject);
            desc = (TextView) view.findViewById(R.id.tv_itm_description);
            price = (TextView) view.findViewById(R.id.tv_item_discount_price);
            oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
            broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);
            ll_params = (LinearLayout) view.findViewById(R.id.ll_params);
            ll_params.setOnClickListener(RecGoodFragment.this);
        }

        public void setValues(Product product) {
            String pid = String.valueOf(product.getProductId());
            // The product id is stored as a tag on both views, so onCheckedChanged and onClick can
            // tell which product was touched.
            checkBox.setTag(pid);
            ll_params.setTag(pid);
            // Each row is newly inflated and starts unchecked, so only the selected case needs
            // setting.
            if (selected.contains(pid)) {
                // The listener is detached while the stored state is restored, so that setChecked
                // does not run onCheckedChanged and call notifyDataSetChanged from inside getView.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(true);
                checkBox.setOnCheckedChangeListener(RecGoodFragment.this);
            }
            if (!StringUtils.isEmpty(product.getLogo())) {
                imageLoader.displayImage(product.getLogo(), image);
            }
            subject.setText(product.getProductName());
            desc.setText(product.getProductDesc());
            price.setText("￥" + product.getPrice());
            oriPrice.setText("原价：" + product.getOriPrice());
            broughtCount.setText(product.getSuccCount() + "人买");
        }
    }

    protected List<Product> dataList = new ArrayList<Product>();

    protected Integer queryPage = 1;

    protected GoodsActivity hostActivity;

    protected Set<String> selected = new HashSet<String>();

    protected boolean isTJ = true;

    protected boolean setTJ = false;

    public RecGoodFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_rec_unrec_good, null);
        hostActivity = (GoodsActivity) getActivity();
        lv_listview = (ListView) view.findViewById(R.id.lv_listview);
        lv_listview.setOnScrollListener(this);
        lv_listview.setAdapter(new MyAdapter());
        btn_rec_unrec = (Button) view.findViewById(R.id.btn_rec_unrec);
        btn_rec_unrec.setOnClickListener(this);
        // DATA_QUERY_SUCCESS only redraws the list. NO_MORE_DATA shows the "all loaded" toast once
        // per fragment and stops scroll paging. Every message, including the 0x00 failures and the
        // exception carriers, is then passed on to the base handler.
        handler = new AppBaseHandler(this.getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case DATA_QUERY_SUCCESS:
                        ((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
                    case NO_MORE_DATA:
                        if (!isToastedNoMoreData) {
                            if (getActivity() != null) {
                                Toast.makeText(RecGoodFragment.this.getActivity(), "已加载全部数据！", Toast.LENGTH_LONG)
                                        .show();
                            }
                            isToastedNoMoreData = true;
                        }
                        noMoreData = true;
                        ((MyAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                        break;
                }
                super.handleMessage(msg);
            }
        };

        // Each new view starts paging again from the first page.
        queryPage = 1;
        queryData();

        return view;
    }


    /**
     * Set in onScroll to firstVisibleItem + visibleItemCount, which is one past the index of the
     * last visible row.
     */
    protected int scroll_last_item = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_params:
                Intent detailIntent = new Intent(getActivity(), GoodDetailActivity.class);
                // GoodDetailActivity receives the product id string under the key "ID".
                detailIntent.putExtra("ID", v.getTag().toString());
                startActivity(detailIntent);
                break;
            case R.id.btn_rec_unrec:
                unrec();
                break;
        }
    }

    /**
     * Sends the selected ids with setTJ. The selection is copied and cleared before the request,
     * so the rows redraw unchecked at once. On success the list restarts at page 1: the clear is
     * posted to the handler before queryData posts its append, so the handler's in-order queue
     * empties the list before the new page arrives.
     */
    protected void unrec() {
        Log.i(TAG, "unrec()  1");
        if (selected.size() == 0) {
            String str = setTJ ? "请选择需要推荐的商品！" : "请选择需要取消推荐的商品！";
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        } else {
            Log.i(TAG, "unrec()  else");
            final String[] ids = selected.toArray(new String[selected.size()]);
            selected.clear();
            ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
            AppContext.pool.execute(new Runnable() {
                @Override
                public void run() {
                    Message msg = handler.obtainMessage();

                    try {
                        SetInShopRecResponse res = GoodService.setInShopRec(ids, setTJ);
                        Log.i(TAG, "unrec() setTJ : " + setTJ);
                        if (res.isSuccess()) {
                            queryPage = 1;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    noMoreData = false;
                                    dataList.clear();
                                    ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                                }
                            });
                            queryData();
                        } else {
                            // On a failed result, what is 0x00 and obj is the server's
                            // description. If an exception is thrown, what keeps its default of 0
                            // and obj is the exception. On success the message is still sent, with
                            // what 0 and no obj.
                            msg.what = 0x00;
                            msg.obj = res.getResultDesc();
                        }
                    } catch (AppException e) {
                        cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
                        msg.obj = e;
                    }
                    msg.sendToTarget();
                }
            });
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only row checkboxes are handled. The redraw updates the selected count in the summary
        // row.
        switch (buttonView.getId()) {
            case R.id.cb_item_checked:
                if (isChecked) {
                    selected.add(buttonView.getTag().toString());
                } else {
                    selected.remove(buttonView.getTag().toString());
                }
                ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                break;
        }
    }

    /**
     * The summary row is built only once and then reused. It is 40dp tall, with right-aligned
     * text, 4dp top and bottom margins and a 10dp right margin. Its text is rebuilt on every call;
     * for example, 12 products with 3 checked give "共12个商品，已选中3个商品".
     */
    protected LinearLayout getSelectStatusView() {
        if (ll_select_status == null) {
            ll_select_status = new LinearLayout(getActivity());
            AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    Utils.dip2px(getActivity(), 40));
            ll_select_status.setLayoutParams(lp);
            TextView tv = new TextView(getActivity());
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            int margin = Utils.dip2px(getActivity(), 4);
            ll2.topMargin = margin;
            ll2.rightMargin = Utils.dip2px(getActivity(), 10);
            ll2.bottomMargin = margin;
            tv.setLayoutParams(ll2);
            tv_select_status = tv;
            ll_select_status.addView(tv);
        }

        tv_select_status.setText(String.format("共%d个商品，已选中%d个商品", dataList.size(), selected.size()));

        return ll_select_status;
    }

    /**
     * tabhost 切换刷新数据
     */
    public void refreshData() {
        // Resets paging and clears the list before reloading page 1. This lets a reload start even
        // after the end of the data was reached.
        queryPage = 1;
        noMoreData = false;
        dataList.clear();
        ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
        queryData();
    }

    /**
     * Asks for page queryPage with query type "1", and tjInShop set to "1" or "0" from isTJ.
     * Appending the page and incrementing queryPage happen in the pool task, but the append is
     * posted to the handler thread.
     */
    public void queryData() {
        loading = true;
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                ShopProductQueryRequest req = new ShopProductQueryRequest();
                req.setPage(queryPage.toString());
                req.setQueryType("1");
                req.setTjInShop(isTJ ? "1" : "0");
                try {
                    ShopProductQueryResponse res = GoodService.queryProduct(req);
                    if (res.isSuccess()) {
                        final List<Product> page = res.getList();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                dataList.addAll(page);
                                ((BaseAdapter) lv_listview.getAdapter()).notifyDataSetChanged();
                            }
                        });
                        // An empty page means the end of the data. For example, if page 3 returns
                        // 10 items, queryPage becomes 4 with DATA_QUERY_SUCCESS. If page 4 then
                        // returns 0 items, NO_MORE_DATA is sent and queryPage stays at 4.
                        if (res.getList().size() > 0) {
                            queryPage++;
                            msg.what = DATA_QUERY_SUCCESS;
                        } else {
                            msg.what = NO_MORE_DATA;
                        }
                    } else {
                        msg.what = 0x00;
                        msg.obj = res.getResultDesc();
                    }
                } catch (AppException e) {
                    cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
                    msg.obj = e;
                }
                // This post is queued before the message below, so loading is already false when
                // the handler sees the result.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                    }
                });
                msg.sendToTarget();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        cn.soltera.wc.shopapp.util.Log.d("LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
        // The adapter count includes the summary row. For example, 20 products give a count of 21;
        // showing rows 15 to 20 gives 15 + 6 = 21, so a stop at that point loads the next page,
        // unless a load is running or the end was reached.
        if (scroll_last_item == lv_listview.getAdapter().getCount() && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && !loading && !noMoreData) {
            queryData();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scroll_last_item = firstVisibleItem + visibleItemCount;
        cn.soltera.wc.shopapp.util.Log.d("scroll_last_item:" + scroll_last_item + "  firstVisibleItem:" + firstVisibleItem + "  visibleItemCount:" + visibleItemCount);
    }
}
