package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soltera.util.StringUtils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.GoodsActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToDiscoverActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToGoodCategoryActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.PushToIndexPageActivity;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.activity.popwindow.ConfirmPopupWindow;
import cn.soltera.wc.shopapp.activity.view.GoodsSwipeListView;
import cn.soltera.wc.shopapp.bean.wapi.GoodDelResponse;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductDetailQueryResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryRequest;
import cn.soltera.wc.shopapp.bean.wapi.ShopProductQueryResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.GoodService;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理
 * Tab 0 of GoodsActivity: all goods of the shop, page by page. The title bar adds a good, dish or
 * movie by the shop type. Each row slides left to show the delete button; the menu under the row
 * edits the good or opens one of the three promotion screens.
 */
public class GoodsFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final String TAG = "GoodsFragment";
    private static final int QUERY_DATA_SUCCESS = 1;
    private static final int NO_MORE_DATA = 2;
    private static final int DETAIL_QUERY_SUCCESS = 3;
    private static final int INDEX_PUSH_DETAIL_SUCCESS = 4;
    private static final int GOOD_DEL_SUCCESS = 5;

    /**
     * 店铺类型：餐饮，发布菜品（SaleTypeSelectActivity 同样以 "1" 判断）
     */
    private static final String SHOP_TYPE_DISH = "1";
    /**
     * 店铺类型：影院，发布电影
     */
    private static final String SHOP_TYPE_FILM = "2";

    /**
     * 推送至首页橱窗所查询的推广类型（销售类型）
     */
    private static final String INDEX_PUSH_TYPE = "1";

    private GoodsActivity hostActivity;
    private GoodsSwipeListView lv_goods;
    private GoodsAdapter lv_goods_adapter;
    private List<Product> dataList = new ArrayList<Product>();
    /**
     * The next page to request. It is reset to 1 on every reload and advances after a non-empty
     * page has been added to the list.
     */
    private Integer queryPage = 1;
    private int scroll_last_item = 0;
    /**
     * True while a page request of the current reload is pending; replies of an older reload carry
     * another generation and are dropped.
     */
    private boolean isLoadingPage = false;
    private int queryGeneration = 1;
    private boolean isToastedNoMoreData = false;
    private ConfirmPopupWindow confirm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_goods, null);
        hostActivity = (GoodsActivity) getActivity();
        hostActivity.initiateFragment(view);
        titleBarHolder.from(view);
        titleBarHolder.getTb_tv_text_view().setText("商品管理");
        titleBarHolder.getTb_iv_back_btn().setOnClickListener(this);
        view.findViewById(R.id.head_good_add_btn).setOnClickListener(this);

        lv_goods = (GoodsSwipeListView) view.findViewById(R.id.lv_goods);
        // Pages are added to dataList here on the main thread, right before the adapter is told.
        handler = new AppBaseHandler(getActivity()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.arg1 == queryGeneration) {
                    isLoadingPage = false;
                }
                switch (msg.what) {
                    case QUERY_DATA_SUCCESS:
                        if (msg.arg1 != queryGeneration) {
                            break;
                        }
                        dataList.addAll((List<Product>) msg.obj);
                        queryPage++;
                        lv_goods_adapter.notifyDataSetChanged();
                        break;
                    case NO_MORE_DATA:
                        if (msg.arg1 != queryGeneration) {
                            break;
                        }
                        if (!isToastedNoMoreData) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), "已加载全部数据！", Toast.LENGTH_SHORT).show();
                            }
                            isToastedNoMoreData = true;
                        }
                        break;
                    case DETAIL_QUERY_SUCCESS:
                        // 编辑商品：商品详情原文作为 DATA 交给编辑页面解析
                        ShopProductDetailQueryResponse res = (ShopProductDetailQueryResponse) msg.obj;
                        Fragment editFragment = newEditFragment();
                        Bundle args = new Bundle();
                        args.putString("DATA", res.getDataStr());
                        editFragment.setArguments(args);
                        hostActivity.showFragment(editFragment);
                        break;
                    case INDEX_PUSH_DETAIL_SUCCESS:
                        ShopProductDetailQueryResponse detail = (ShopProductDetailQueryResponse) msg.obj;
                        Intent indexIntent = new Intent(getActivity(), PushToIndexPageActivity.class);
                        indexIntent.putExtra("ID", String.valueOf(detail.getProductId()));
                        indexIntent.putExtra("type", INDEX_PUSH_TYPE);
                        // An empty JFDK marks a good without points deduction.
                        indexIntent.putExtra("JFDK", detail.getJfDk() == null ? "" : detail.getJfDk());
                        startActivity(indexIntent);
                        break;
                    case GOOD_DEL_SUCCESS:
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_LONG).show();
                        }
                        refreshData();
                        break;
                    default:
                        break;
                }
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
        // Reloads from page 1 whenever the list comes back, e.g. after an edit screen is closed.
        refreshData();
        super.onResume();
    }

    /**
     * 重新加载商品列表
     */
    public void refreshData() {
        queryGeneration++;
        isLoadingPage = false;
        queryPage = 1;
        isToastedNoMoreData = false;
        dataList.clear();
        lv_goods_adapter.notifyDataSetChanged();
        queryProducts();
    }

    /**
     * 获取数据，填充列表
     */
    public void queryProducts() {
        if (isLoadingPage) {
            return;
        }
        isLoadingPage = true;
        final int generation = queryGeneration;
        final int page = queryPage;
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    msg.arg1 = generation;
                    ShopProductQueryRequest req = new ShopProductQueryRequest();
                    req.setPage(String.valueOf(page));
                    req.setQueryType("1"); // 产品类型产品
                    ShopProductQueryResponse res = GoodService.queryProduct(req);
                    if (res.isSuccess()) {
                        if (res.getList().size() > 0) {
                            msg.what = QUERY_DATA_SUCCESS;
                            msg.obj = res.getList();
                        } else {
                            msg.what = NO_MORE_DATA;
                        }
                    } else {
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }
                } catch (AppException e) {
                    Log.e(TAG, e.toString());
                    msg.obj = e;
                }
                msg.sendToTarget();
            }
        });
    }

    /**
     * 查询商品详情，成功后以 what 通知
     */
    private void queryDetail(final String productId, final int what) {
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    ShopProductDetailQueryResponse res = GoodService.queryProductDetail(productId);
                    if (res.isSuccess()) {
                        msg.what = what;
                        msg.obj = res;
                    } else {
                        msg.what = 0;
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

    /**
     * 删除商品
     */
    private void delGood(final String productId) {
        AppContext.pool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    GoodDelResponse res = GoodService.goodDel(productId);
                    if (res.isSuccess()) {
                        msg.what = GOOD_DEL_SUCCESS;
                    } else {
                        msg.what = 0;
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

    /**
     * 按店铺类型创建编辑页面：餐饮发布菜品，影院发布电影，其余发布商品
     */
    private Fragment newEditFragment() {
        String shopType = AppContext.getInstance().getUser_2().getShopType();
        if (SHOP_TYPE_DISH.equals(shopType)) {
            return new DishEditFragment();
        } else if (SHOP_TYPE_FILM.equals(shopType)) {
            return new MovieEditFragment();
        }
        return new GoodEditFragment();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_iv_back_btn:
                hostActivity.back();
                break;
            case R.id.head_good_add_btn:
                hostActivity.showFragment(newEditFragment());
                break;
            case R.id.tv_delete:
                final Product product = (Product) v.getTag();
                confirm = new ConfirmPopupWindow(getActivity(), "确认删除该商品？");
                confirm.getBtn_confirm().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        delGood(String.valueOf(product.getProductId()));
                        confirm.dismiss();
                    }
                });
                confirm.show(getActivity().findViewById(R.id.rl_goods_main));
                break;
            case R.id.itm_attr_1: // 编辑
                queryDetail(String.valueOf(((Product) v.getTag()).getProductId()), DETAIL_QUERY_SUCCESS);
                break;
            case R.id.itm_attr_2: // 推送至发现
                Intent discoverIntent = new Intent(getActivity(), PushToDiscoverActivity.class);
                discoverIntent.putExtra("ID", String.valueOf(((Product) v.getTag()).getProductId()));
                startActivity(discoverIntent);
                break;
            case R.id.itm_attr_3: // 推送至商品分类推荐
                Intent categoryIntent = new Intent(getActivity(), PushToGoodCategoryActivity.class);
                categoryIntent.putExtra("ID", String.valueOf(((Product) v.getTag()).getProductId()));
                startActivity(categoryIntent);
                break;
            case R.id.itm_attr_4: // 推送至首页橱窗，需要商品的积分抵扣
                queryDetail(String.valueOf(((Product) v.getTag()).getProductId()), INDEX_PUSH_DETAIL_SUCCESS);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Loads the next page when the list has stopped with its last row on screen.
        if (scroll_last_item == lv_goods_adapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
            Log.d(TAG, "LOAD MORE!");
            queryProducts();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        scroll_last_item = firstVisibleItem + visibleItemCount;
    }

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
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A new row is inflated on every call, so a slid-open row is never reused for another
            // good.
            view = inflater.inflate(R.layout.list_item_goods, null);
            Holder holder = new Holder();
            holder.fromView(view);
            view.setTag(holder);
            holder.setValues(dataList.get(position));
            return view;
        }
    }

    /**
     * Caches one row's views. The delete button and the four menu items report to the fragment's
     * onClick, which takes the Product from their tags.
     */
    public class Holder {
        private ImageView image;
        private TextView subject;
        private TextView desc;
        private TextView price;
        private TextView oriPrice;
        private TextView broughtCount;
        private TextView tv_delete;
        private TextView[] menus = new TextView[4];

        public void fromView(View view) {
            // The content is as wide as the screen, so the delete button starts just off the right
            // edge and is shown by sliding the row.
            LinearLayout ll_item_content = (LinearLayout) view.findViewById(R.id.ll_item_content);
            ll_item_content.getLayoutParams().width = AppContext.getInstance().getDisplaySize().x;
            image = (ImageView) view.findViewById(R.id.iv_item_image);
            subject = (TextView) view.findViewById(R.id.tv_item_subject);
            desc = (TextView) view.findViewById(R.id.tv_itm_description);
            price = (TextView) view.findViewById(R.id.tv_item_discount_price);
            oriPrice = (TextView) view.findViewById(R.id.tv_item_oriPrice);
            broughtCount = (TextView) view.findViewById(R.id.tv_item_brought_count);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            tv_delete.setOnClickListener(GoodsFragment.this);
            menus[0] = (TextView) view.findViewById(R.id.itm_attr_1);
            menus[1] = (TextView) view.findViewById(R.id.itm_attr_2);
            menus[2] = (TextView) view.findViewById(R.id.itm_attr_3);
            menus[3] = (TextView) view.findViewById(R.id.itm_attr_4);
            for (TextView menu : menus) {
                menu.setOnClickListener(GoodsFragment.this);
            }
        }

        public void setValues(Product data) {
            if (!StringUtils.isEmpty(data.getLogo())) {
                imageLoader.displayImage(data.getLogo(), image);
            }
            subject.setText(data.getProductName());
            desc.setText(data.getProductDesc());
            price.setText("￥" + data.getPrice());
            oriPrice.setText("原价：" + data.getOriPrice());
            broughtCount.setText(data.getSuccCount() + "人买");
            tv_delete.setTag(data);
            for (TextView menu : menus) {
                menu.setTag(data);
            }
        }
    }
}
