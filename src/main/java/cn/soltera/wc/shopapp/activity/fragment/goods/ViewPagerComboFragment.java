/*
 * Shows one combo of products as a row of tiles, each with a product image and its price overlaid
 * along the bottom, with "+" separators between neighbouring tiles. combo and imageLoader must be
 * set through their setters before the view is created, because onCreateView reads combo and
 * newComboItem uses imageLoader. All views are built in code and sized in dp through Utils.dip2px.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltera.util.ImageLoader;
import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.bean.wapi.CombProduct;
import cn.soltera.wc.shopapp.bean.wapi.Product;

import java.util.List;

public class ViewPagerComboFragment extends Fragment {

    private static final String TAG = "ViewPagerComboFragment";
    private CombProduct combo;
    private ImageLoader imageLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_view_pager_combo, null);
        LinearLayout ll_combo_wrapper = (LinearLayout) view.findViewById(R.id.ll_combo_wrapper);
        // Requires combo to be set; an empty product list leaves the wrapper empty.
        List<Product> list = combo.getListProduct();
        for(int i=0;i<list.size();i++) {
            Product p = list.get(i);
            // A separator goes before every tile except the first, so three products give tile +
            // tile + tile.
            if(i>0) {
                TextView puls = newPuls();
                ll_combo_wrapper.addView(puls);
            }
            RelativeLayout comboItem = newComboItem(p);
            ll_combo_wrapper.addView(comboItem);
        }
        return view;
    }

    public CombProduct getCombo() {
        return combo;
    }

    public void setCombo(CombProduct combo) {
        this.combo = combo;
    }

    /**
     * Builds the centred "+" separator; setTextSize(20) is in sp.
     */
    public TextView newPuls() {
        TextView tv = new TextView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp);
        tv.setText("+");
        tv.setTextColor(getResources().getColor(R.color.default_text_color));
        tv.setTextSize(20);
        return tv;
    }

    private RelativeLayout newComboItem(Product product) {
        RelativeLayout rl = new RelativeLayout(getActivity());
        rl.setGravity(Gravity.CENTER);
        int width = Utils.dip2px(getActivity(), 100);
        // Each tile is 100dp square with weight 1, so the tiles share any spare width of the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width, 1);
        rl.setLayoutParams(lp);

        ImageView iv = new ImageView(getActivity());
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is loaded only for a logo that is non-null and non-blank after trimming;
        // otherwise the ImageView stays empty.
        if(product.getLogo()!=null&&!"".equals(product.getLogo().trim())) {
            imageLoader.displayImage(product.getLogo(), iv);
        }
        // A 95dp image with 5dp margins inside the 100dp tile.
        width = Utils.dip2px(getActivity(), 95);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(width, width);
        int dp5 = Utils.dip2px(getActivity(), 5);
        rlp.setMargins(dp5, dp5, dp5, dp5);
        iv.setLayoutParams(rlp);
        rl.addView(iv);

        TextView tv = new TextView(getActivity());
        RelativeLayout.LayoutParams tvRlp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The price label is pinned to the tile's bottom at the image's width, so it lies over the
        // lower edge of the image on the trans_def background.
        tvRlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvRlp.setMargins(dp5, dp5, dp5, dp5);
        tv.setLayoutParams(tvRlp);
        int dp2 = Utils.dip2px(getActivity(), 2);
        tv.setPadding(dp2, dp5, dp2, dp5);
        tv.setBackgroundColor(getResources().getColor(R.color.trans_def));
        tv.setText("￥"+product.getPrice());
        tv.setTextColor(getResources().getColor(R.color.text_white));
        rl.addView(tv);

        return rl;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }
}
