/*
 * Lists the goods of one shop style in a swipe list, fetching them a page at a time on
 * AppContext.pool and handing each reply to a main-thread handler that appends it. onResume resets
 * the list and bumps queryGeneration, and each request carries its generation and page in arg1 and
 * arg2. Replies from an earlier round are therefore ignored, and the next page number comes from
 * the reply itself. Scrolling to the last row while idle asks for the next page. Each row's
 * buttons move a good to another style or remove it through updateShopStyle, whose success reloads
 * the list via onResume; setShopStyle, and setStyles for moving, must be called before the view is
 * created.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddRequest;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodAddResponse;
import cn.soltera.wc.shopapp.activity.fragment.goods.bean.GoodDetailQueryResponse;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ConfirmPopupWindow;
import cn.soltera.wc.shopapp.activity.popwindow.MoveToCatagoryView;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;

import com.fortysevendeg.swipelistview.SwipeListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GoodsListFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "GoodsListFragment";
    /**
     * Handler codes for a page of goods, a fetched good detail and a finished re-categorisation;
     * failures arrive with what 0 and a text or exception in obj.
     */
    private static final int QUERY_DATA_SUCCESS = 1;
    private static final int DETAIL_QUERY_SUCCESS = 2;
    private static final int GOOD_RECATEGORY_SUCCESS = 3;
    private String category = null;
    private GoodsActivity hostActivity;
    private SwipeListView lv_goods;
    private GoodsAdapter lv_goods_adapter;
    private AppContext appContext = AppContext.getInstance();
    private List<Product> dataList = new ArrayList<>();
    private Set<Holder> listItemViewHolders = new HashSet<>();
    /**
     * Next page to request; set back to 1 on each onResume and to the answered page plus one after
     * a current reply.
     */
    private Integer queryPage = 1;
    /**
     * Counts onResume calls; a request tags its reply with the value it started under, so only the
     * newest round may change dataList or loading.
     */
    private int queryGeneration = 0;
    /**
     * Set on the UI thread before a request and cleared when the current round's reply arrives,
     * keeping the scroll listener from starting a second fetch.
     */
    private volatile boolean loading = false;
    /**
     * Index one past the last visible row, refreshed by onScroll.
     */
    private int scroll_last_item = 0;
    private ShopStyle shopStyle;
    private List<ShopStyle> styles;
    /**
     * Lazily built pairs of style id and name offered as move targets; built once from styles.
     */
    List<String[]> catalist = null;
    private MoveToCatagoryView moveToCatagoryView;
    private ConfirmPopupWindow confirm;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_goods_list, null);
        titleBarHolder.from(view);
        titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
        // shopStyle is read here, so setShopStyle must have run before the view is created.
        titleBarHolder.getTb_tv_text_view().setText(shopStyle.getName());

        hostActivity = (GoodsActivity) getActivity();
        hostActivity.initiateFragment(view);

        lv_goods = (SwipeListView) view.findViewById(R.id.lv_goods);
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                // A reply of the current query, page or error, ends its loading.
                if (msg.arg1 == queryGeneration) {
                    loading = false;
                }
                switch (msg.what) {
                    case QUERY_DATA_SUCCESS:
                        // Pages from a query started before the last onResume are dropped.
                        if (msg.arg1 == queryGeneration) {
                            dataList.addAll((List<Product>) msg.obj);
                            // The reply's own page plus one, e.g. an answer for page 3 sets
                            // queryPage to 4.
                            queryPage = msg.arg2 + 1;
                        }
                        // Runs for stale replies too, where it only redraws the unchanged list.
                        lv_goods_adapter.notifyDataSetChanged();
                        break;
                    case DETAIL_QUERY_SUCCESS:
                        if (msg.obj != null) {
                            GoodDetailQueryResponse res = (GoodDetailQueryResponse) msg.obj;
                            // A good's detail opens in GoodEditFragment with the raw response
                            // string as its DATA argument.
                            GoodEditFragment gef = new GoodEditFragment();
                            Bundle args = new Bundle();
                            args.putString("DATA", res.getDataStr());
                            gef.setArguments(args);
                            hostActivity.showFragment(gef);
                        }
                        break;
                    case GOOD_RECATEGORY_SUCCESS:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "编辑成功！", Toast.LENGTH_LONG).show();
                        }
                        // Reloads from page 1 under a new generation so the moved or removed good
                        // disappears from this list.
                        GoodsListFragment.this.onResume();
                        break;
                    default:
                        break;

                }
                // Every code, including the what 0 failures, also reaches AppBaseHandler's own
                // handleMessage.
                super.handleMessage(msg);
            }
        };
        lv_goods_adapter = new GoodsAdapter(getActivity());
        lv_goods.setAdapter(lv_goods_adapter);
        lv_goods.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onResume() {
        dataList.clear();
        // Told now, so a category left empty does not go on showing its last good.
        lv_goods_adapter.notifyDataSetChanged();
        queryPage = 1;
        // Bumping the generation before querying makes replies still in flight from the old round
        // drop their pages.
        queryGeneration++;
        queryProducts();
        super.onResume();
    }

    /**
     * 获取数据，填充列表
     */
    public void queryProducts() {
        loading = true;
        // Copied into finals so the worker reports the round and page it asked for, not whatever
        // the fields hold when it finishes.
        final int generation = queryGeneration;
        final int page = queryPage;
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                msg.arg1 = generation;
                msg.arg2 = page;
                try {
                    ShopProductQueryRequest qpr = new ShopProductQueryRequest();
                    qpr.setPage(String.valueOf(page));
                    qpr.setShopInnerType(shopStyle.getStyId());
                    ShopProductQueryResponse res = GoodService.queryProduct(qpr);
                    if (res.isSuccess()) {
                        if (res.getList().size() > 0) {// 判断获取数据后是否还有更多的数据
                            msg.what = QUERY_DATA_SUCCESS;
                            msg.obj = res.getList();
                        } else {
                            // An empty page means the end; loading is cleared but queryPage stays,
                            // so reaching the bottom again repeats the same request.
                            msg.what = 0;
                            msg.obj = "没有更多数据！";
                        }
                    } else {
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }
                } catch (AppException e) {
                    Log.e(TAG, e.toString());
                    // what stays at obtainMessage's default of 0, so an exception takes the same
                    // failure path as an unsuccessful reply.
                    msg.obj = e;
                }
                msg.sendToTarget();
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.d(TAG, "LAST ITEM:" + scroll_last_item + "   scroll state:" + scrollState);
        // Loads only when the last row is visible, the list has stopped and no fetch is running;
        // e.g. rows 7 to 9 visible give scroll_last_item 10, which matches a 10-item list.
        if (!loading && scroll_last_item == lv_goods_adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
            Log.d(TAG, "LOAD MORE!");
            queryProducts();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scroll_last_item = firstVisibleItem + visibleItemCount;
        Log.d(TAG, "scroll_last_item:" + scroll_last_item + "  " + "firstVisibleItem:" + firstVisibleItem + "  "
                + "visibleItemCount:" + visibleItemCount);
    }

    /**
     * Builds the move targets once: every style except the current one, scanning only up to the
     * second-to-last entry, so the last style in styles is never offered; e.g. styles A, B, C, D
     * with B current give A and C. Later changes to styles are not picked up.
     */
    public List<String[]> getCatalist() {
        if (catalist == null) {
            catalist = new ArrayList<>();
            for (int i = 0; i < styles.size() - 1; i++) {
                ShopStyle ss = styles.get(i);
                if (!shopStyle.getStyId().equals(ss.getStyId()))
                    catalist.add(new String[] { ss.getStyId(), ss.getName() });
            }
        }
        return catalist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_move_to:
                // The tapped button's tag is the row's Product, set in Holder.setValues.
                moveToCatagoryView = new MoveToCatagoryView(getActivity(), getCatalist(), btnListener);
                moveToCatagoryView.setProduct((Product) v.getTag());
                moveToCatagoryView.setDataList(getCatalist());
                moveToCatagoryView.show(v);
                break;
            case R.id.btn_del:
                final Product product = (Product) v.getTag();
                confirm = new ConfirmPopupWindow(getActivity(), "确认从该分类中移除？");
                confirm.getBtn_confirm().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes "0" as the shop inner type for this good; a successful reply
                        // reloads the list.
                        updateShopStyle(String.valueOf(product.getProductId()), "0");
                        confirm.dismiss();
                    }
                });
                // The popup is anchored on the host activity's rl_goods_main view, so that layout
                // must contain it.
                confirm.show(getActivity().findViewById(R.id.rl_goods_main));
                break;
            case R.id.tb_iv_back_btn:
                hostActivity.back();
                break;
        }
    }

    /**
     * Expects the clicked target's tag to be one of the catalist pairs, whose first element is the
     * style id.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String productId = String.valueOf(moveToCatagoryView.getProduct().getProductId());
            String[] args = (String[]) v.getTag();
            updateShopStyle(productId, args[0]);
            moveToCatagoryView.dismiss();
        }
    };

    private void updateShopStyle(final String productId, final String shopType){
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                // arg1 is left at 0 while queryGeneration is at least 1 after onResume, so this
                // reply never clears loading.
                Message msg = handler.obtainMessage();
                try {
                    GoodAddRequest request = new GoodAddRequest();
                    request.setProductId(productId);
                    request.setShopInnerType(shopType);
                    GoodAddResponse response = GoodService.addGood(request);
                    if (response.isSuccess()) {
                        msg.what = GOOD_RECATEGORY_SUCCESS;

                    } else {
                        msg.obj = response.getResultDesc();
                        msg.what = 0;
                    }
                } catch (AppException e) {
                    cn.soltera.wc.shopapp.util.Log.e(e.getMessage());
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Reads dataList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class GoodsAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GoodsAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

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
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A row is inflated on every call instead of reusing view; the fresh row has no
            // Holder, so one is built, tagged and kept in listItemViewHolders.
            view = inflater.inflate(R.layout.list_item_good_swipe, null);
            Product data = dataList.get(position);
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder();
                holder.fromView(view);
                view.setTag(holder);
                listItemViewHolders.add(holder);
            }
            holder.setValues(dataList.get(position));
            return view;
        }
    }

    /**
     * Widgets of one row; fromView must run before setValues.
     */
    public class Holder {
        private TextView subject;
        private TextView desc;
        private ImageView image;
        private TextView broughtCount;
        private TextView price;
        private TextView oriPrice;
        private Button btn_move_to;
        private Button btn_del;

        public void fromView(View view) {
            image = (ImageView) view.findViewById(R.id.iv_item_image);
            subject = (TextView) view.findViewById(R.id.tv_item_subject);
            desc = (TextView) view.findViewById(R.id.tv_itm_description);
            price = (TextView) view.findViewById(R.id.tv_item_discount_price);
            oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
            broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);
            btn_move_to = (Button) view.findViewById(R.id.btn_move_to);
            // Both buttons go to the fragment's onClick, which tells them apart by id.
            btn_move_to.setOnClickListener(GoodsListFragment.this);
            btn_del = (Button) view.findViewById(R.id.btn_del);
            btn_del.setOnClickListener(GoodsListFragment.this);
        }

        public void setValues(Product data) {
            // With no logo no load is started and the layout's default image stays.
            if (!StringUtils.isEmpty(data.getLogo())) {
                imageLoader.displayImage(data.getLogo(), image);
            }
            subject.setText(data.getProductName());
            desc.setText(data.getProductDesc());
            price.setText("￥" + data.getPrice());
            oriPrice.setText("原价：" + data.getOriPrice());
            broughtCount.setText(data.getSuccCount() + "人买");
            // The tags let onClick and the move popup know which good the button belongs to.
            btn_move_to.setTag(data);
            btn_del.setTag(data);
        }
    }

    public ShopStyle getShopStyle() {
        return shopStyle;
    }

    /**
     * Must be set before onCreateView, which reads its name, and before any query, which sends its
     * style id.
     */
    public void setShopStyle(ShopStyle shopStyle) {
        this.shopStyle = shopStyle;
    }

    public List<ShopStyle> getStyles() {
        return styles;
    }

    /**
     * Needed before getCatalist runs; a later call does not change an already built list.
     */
    public void setStyles(List<ShopStyle> styles) {
        this.styles = styles;
    }

}
