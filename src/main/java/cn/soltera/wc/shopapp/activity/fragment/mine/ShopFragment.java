/*
 * Shows a shop's profile page. A single background request loads a ShopDetailResponse, and the UI
 * is filled in only when the handler receives QUERY_DATA_SUCCESS. queryData writes the response
 * into the shared data field on a pool thread before posting that message, so the handler reads it
 * only after a load has finished. onClick checks data, or the roadmap tag, for null so taps before
 * then do nothing. The handler builds the header, a recommended-products column from distribute
 * and fill, the first note, and a row of related shop images; clicks open detail activities or
 * swap fragments through the host MyStoreActivity.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodImageDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.RoadmapActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.view.ColumnView;
import cn.soltera.wc.shopapp.activity.fragment.mine.view.ShopItemGrid2Fragment;
import cn.soltera.wc.shopapp.activity.handler.AppBaseHandler;
import cn.soltera.wc.shopapp.bean.wapi.NoteDetail;
import cn.soltera.wc.shopapp.bean.wapi.Pic;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.ShopDetail;
import cn.soltera.wc.shopapp.bean.wapi.ShopDetailResponse;
import cn.soltera.wc.shopapp.exception.AppException;
import cn.soltera.wc.shopapp.service.UserService;
import cn.soltera.wc.shopapp.util.AppContext;
import cn.soltera.wc.shopapp.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ShopFragment extends BaseFragment implements OnClickListener {

    /**
     * Message code the handler acts on; any other what value falls through the switch to the base
     * handler only.
     */
    private static final int QUERY_DATA_SUCCESS = 1;
    private MyStoreActivity hostActivity;

    private ImageView iv_image;
    private TextView tv_shop_name;
    private TextView tv_visited_count;
    private TextView tv_shop_desc;

    private LinearLayout ll_rec_wrapper;

    private LinearLayout ll_wei_tie_wrapper;

    private LinearLayout ll_relative_shops_wrapper;
    private ImageView roadmap;
    /**
     * One density-independent pixel in pixels, from Utils.dip2px; every size built in code is a
     * multiple of it.
     */
    private int dp1;

    private Button button;

    /**
     * Written on a pool thread in queryData and read on the UI thread by the handler and onClick;
     * null until a successful load.
     */
    private ShopDetailResponse data;

    private AppContext appContext = AppContext.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        dp1 = Utils.dip2px(getActivity(), 1);
        // The cast throws ClassCastException unless the host is a MyStoreActivity, which
        // showFragment and the roadmap intent rely on.
        hostActivity = (MyStoreActivity) getActivity();

        iv_image = (ImageView) view.findViewById(R.id.iv_image);
        iv_image.setOnClickListener(this);
        tv_shop_name = (TextView) view.findViewById(R.id.tv_shop_name);
        tv_visited_count = (TextView) view.findViewById(R.id.tv_visited_count);
        tv_shop_desc = (TextView) view.findViewById(R.id.tv_shop_desc);

        ll_rec_wrapper = (LinearLayout) view.findViewById(R.id.ll_rec_wrapper);
        ll_wei_tie_wrapper = (LinearLayout) view.findViewById(R.id.ll_wei_tie_wrapper);
        ll_relative_shops_wrapper = (LinearLayout) view.findViewById(R.id.ll_relative_shops_wrapper);
        RelativeLayout rl_btn = (RelativeLayout) view.findViewById(R.id.rl_btn_relative_shops);
        rl_btn.setOnClickListener(this);

        roadmap = (ImageView) view.findViewById(R.id.roadmap);
        roadmap.setOnClickListener(this);

        // Shared by every recommended-product page; it reads the product ID from the clicked
        // view's tag, so views given this listener must carry a non-null tag.
        OnClickListener goodItemClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GoodDetailActivity.class);
                intent.putExtra("ID", v.getTag().toString());
                startActivity(intent);
            }
        };

        handler = new AppBaseHandler(getActivity()) {
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case QUERY_DATA_SUCCESS:
                        // Skips all UI work if the fragment was detached while the request ran,
                        // since getActivity() would be null for the views created below.
                        if (getActivity() == null) {
                            break;
                        }
                        ShopDetail shopDetail = data.getDetail();
                        // 显示网店信息
                        imageLoader.displayImage(shopDetail.getImage(), iv_image);
                        tv_shop_name.setText(shopDetail.getShopName());
                        tv_shop_desc.setText(shopDetail.getShopDesc());
                        tv_visited_count.setText(shopDetail.getReadTimes());
                        roadmap.setTag(shopDetail.getRegion());
                        // 显示推荐商品
                        List<Fragment> lf = new ArrayList<Fragment>();
                        // Pages of two for the column. For 5 products fill gives 6, so the pages
                        // are [p0,p1], [p2,p3], [p4,p0].
                        List<List<Product>> tlist = distribute(data.getListProduct(), 2);
                        boolean gt1 = tlist.size() > 1;
                        // With more than one page the list is wrapped: the last page is put before
                        // the rest and the first page after them. For the 5-product case lf is
                        // page2, page0, page1, page2, page0, five fragments. With one page lf
                        // holds just it; with no products it is empty.
                        if (gt1) {
                            ShopItemGrid2Fragment f = new ShopItemGrid2Fragment();
                            f.setItems(tlist.get(tlist.size() - 1));
                            f.setItemClickListener(goodItemClickListener);
                            lf.add(f);
                        }
                        for (List<Product> tp : tlist) {
                            ShopItemGrid2Fragment f = new ShopItemGrid2Fragment();
                            f.setItems(tp);
                            f.setItemClickListener(goodItemClickListener);
                            lf.add(f);
                        }
                        if (gt1) {
                            ShopItemGrid2Fragment f = new ShopItemGrid2Fragment();
                            f.setItems(tlist.get(0));
                            f.setItemClickListener(goodItemClickListener);
                            lf.add(f);
                        }
                        ColumnView cv = new ColumnView(getActivity(), ll_rec_wrapper, lf);
                        // Routes the column's right-hand title to this fragment's onClick, where
                        // tv_title_right opens ShopGoodsQueryFragment.
                        cv.getTv_title_right().setOnClickListener(ShopFragment.this);

                        // Only the first note in the list is shown; the rest are ignored.
                        if (data.getListWt() != null && data.getListWt().size() > 0) {
                            LinearLayout tieView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                                    R.layout.list_item_wei_tie, null);
                            NoteDetail nd = (NoteDetail) data.getListWt().get(0);
                            TextView tv_title = (TextView) tieView.findViewById(R.id.tv_title);
                            tv_title.setText(nd.getMsgTitle());
                            TextView tv_description = (TextView) tieView.findViewById(R.id.tv_description);
                            tv_description.setText(nd.getContent());
                            LinearLayout ll_images = (LinearLayout) tieView.findViewById(R.id.ll_image_wrapper);
                            // Note pictures are 60dp squares with a 10dp right gap, followed by a
                            // count label.
                            if (nd.getPic() != null && nd.getPic().size() > 0) {
                                int size = nd.getPic().size();
                                int i = 0;
                                for (Pic pic : nd.getPic()) {
                                    // i counts pictures already added, so at most four (indices 0
                                    // to 3) are shown.
                                    if (i > 3) {
                                        break;
                                    }
                                    ImageView iv = new ImageView(getActivity());
                                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp1 * 60, dp1 * 60);
                                    lp.setMargins(0, 0, dp1 * 10, 0);
                                    iv.setLayoutParams(lp);
                                    iv.setScaleType(ScaleType.FIT_XY);
                                    ll_images.addView(iv);

                                    imageLoader.displayImage(pic.getProUrl(), iv);
                                    i++;
                                }
                                TextView tv = new TextView(getActivity());
                                // For 7 pictures the label reads "4/7"; for 3 it reads "3/3".
                                tv.setText(size > 4 ? "4/" + size : size + "/" + size);
                                tv.setGravity(Gravity.CENTER);
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, dp1 * 60);
                                tv.setLayoutParams(lp);
                                ll_images.addView(tv);
                            } else {
                                // A note with no pictures hides the whole image row instead of
                                // showing an empty strip.
                                ll_images.setVisibility(View.GONE);
                            }
                            ll_wei_tie_wrapper.addView(tieView);
                        }

                        // Three squares plus two 1dp separators fill the display width; with a
                        // 1080-pixel width and dp1 of 3, wx is (1080 - 6) / 3 = 358.
                        int wx = (AppContext.getInstance().getDisplaySize().x - 2 * dp1) / 3;
                        boolean first = true;
                        for (ShopDetail rs : data.getListRela()) {
                            // A separator goes before every shop except the first, so n shops get
                            // n - 1 separators.
                            if (first) {
                                first = false;
                            } else {
                                LinearLayout sep = new LinearLayout(getActivity());
                                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp1,
                                        LinearLayout.LayoutParams.MATCH_PARENT);
                                sep.setLayoutParams(lp);
                                sep.setBackgroundColor(getResources().getColor(R.color.stroke_border));
                                ll_relative_shops_wrapper.addView(sep);
                            }
                            ImageView iv = new ImageView(getActivity());
                            iv.setPadding(dp1 * 4, dp1 * 4, dp1 * 4, dp1 * 4);
                            iv.setScaleType(ScaleType.FIT_XY);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(wx, wx);
                            iv.setLayoutParams(lp);
                            imageLoader.displayImage(rs.getImage(), iv);
                            ll_relative_shops_wrapper.addView(iv);
                        }
                        break;
                }
                // Every message, including the failure ones with what 0, is also passed to
                // AppBaseHandler.
                super.handleMessage(msg);
            }
        };

        // A new request starts each time the view is created.
        queryData();

        return view;
    }

    public void queryData() {
        AppContext.pool.execute(new Runnable() {
            public void run() {
                // obtainMessage() returns what 0, which the exception path keeps.
                Message msg = handler.obtainMessage();
                try {
                    ShopDetailResponse res = UserService.queryShopDetail();
                    if (res.isSuccess()) {
                        msg.what = QUERY_DATA_SUCCESS;
                        // data is assigned before sendToTarget, so the handler sees the new
                        // response when it runs.
                        data = res;
                    } else {
                        msg.what = 0;
                        msg.obj = res.getResultDesc();
                    }
                } catch (AppException e) {
                    Log.e(e.getMessage());
                    // The exception goes to the base handler as obj with what still 0; data keeps
                    // its previous value.
                    msg.obj = e;
                }
                msg.sendToTarget();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                ShopGoodsQueryFragment info = new ShopGoodsQueryFragment();
                hostActivity.showFragment(info);
                break;
            case R.id.rl_btn_relative_shops:
                // Ignores the tap until a successful load has set data.
                if (data == null) {
                    break;
                }
                RelativeShopFragment info2 = new RelativeShopFragment();
                info2.setDataList(data.getListRela());
                hostActivity.showFragment(info2);
                break;
            case R.id.iv_image:
                if (data == null) {
                    break;
                }
                Intent intent2 = new Intent(getActivity(), GoodImageDetailActivity.class);
                // The detail activity gets a single entry joining the image URL and the shop name
                // with "||".
                String[] imgs = new String[] { data.getDetail().getImage() + "||" + data.getDetail().getShopName() };
                intent2.putExtra("ITEMS", imgs);
                startActivity(intent2);
                break;
            case R.id.roadmap:
                // The tag holds the shop region, set by the handler; until then it is null and the
                // tap is ignored.
                if (v.getTag() == null) {
                    break;
                }
                Intent info3 = new Intent(hostActivity, RoadmapActivity.class);
                info3.putExtra("region", v.getTag().toString());
                startActivity(info3);
                break;
        }

    }

    /**
     * Builds a 60dp square picture view with a 10dp right margin. It computes both sizes with
     * Utils.dip2px directly rather than from dp1.
     */
    public ImageView newTieImage() {
        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ScaleType.FIT_XY);
        int dp60 = Utils.dip2px(getActivity(), 60);
        int dp10 = Utils.dip2px(getActivity(), 10);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp60, dp60);
        lp.setMargins(0, 0, dp10, 0);
        iv.setLayoutParams(lp);
        return iv;
    }

    /**
     * Splits pros into consecutive groups of size after fill pads it to a multiple of size. s is
     * the group count and c walks the padded list, so every padded element lands in exactly one
     * group in order. An empty list gives no groups.
     */
    public List<List<Product>> distribute(List<Product> pros, int size) {
        List<Product> list = fill(pros, size);
        int s = list.size() / size;
        List<List<Product>> rl = new ArrayList<List<Product>>(s);
        for (int i = 0, c = 0; i < s; i++) {
            List<Product> p = new ArrayList<Product>(2);
            for (int j = 0; j < size; p.add(list.get(c++)), j++)
                ;
            rl.add(p);
        }
        return rl;
    }

    /**
     * Copies raws and then appends elements from its start again, wrapping c back to 0, until the
     * length divides by size. For 5 items and size 2 it appends raws[0]; for 1 item and size 3 it
     * appends raws[0] twice.
     */
    public List<Product> fill(List<Product> raws, int size) {
        int c = 0;
        int rs = raws.size() - 1;
        List<Product> rl = new ArrayList<Product>();
        rl.addAll(raws);
        // An empty raws has size 0, which already divides evenly, so the loop never runs and get
        // is never called on it.
        while (rl.size() % size > 0) {
            if (c > rs)
                c = 0;
            rl.add(raws.get(c++));
        }
        return rl;
    }
}
