/*
 * Shows products as grid cells inside an inflated vertical layout. On view creation it asks the
 * inherited newContainer for one row of two cells, then walks the inherited holderTable row by row
 * and binds the next product to each holder. The newItem override builds one cell's views (image,
 * two-line title, and a price row with a favorite area) and records them on the holder so this
 * binding can reach them. Products and the image click listener come from setters and must be in
 * place before the view is created.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.index.BaseItemGridFragment;
import cn.soltera.wc.shopapp.bean.wapi.Product;

import java.util.List;

public class ShopItemGrid2Fragment extends BaseItemGridFragment {

    private boolean isInitiated = false;
    private List<Product> items = null;
    private MyStoreActivity hostActivity;


    /**
     * Shared by all cell images; newItem attaches it only if it is non-null when the cell is
     * built, so it must be set before the view is created.
     */
    private View.OnClickListener itemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        LinearLayout thisFragment = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        hostActivity = (MyStoreActivity) getActivity();
        // init views
        newContainer(1, 2, thisFragment);
        // One running index spans all rows, so items needs at least one product per holder, and a
        // null items list throws as soon as the first holder is reached.
        int i = 0;
        for (List<Holder> hl : holderTable) {
            for (Holder h : hl) {
                Product gi = items.get(i++);
                h.getPrice().setText("￥" + gi.getPrice());
                // An image is requested only for a non-blank logo URL; otherwise the image view is
                // left as built.
                if (gi.getLogo() != null && !gi.getLogo().trim().equals("")) {
                    imageLoader.displayImage(gi.getLogo(), h.getImage());
                }
                h.getTitle().setText(gi.getProductName());
                // The product id stored as the image's tag lets the shared click listener tell
                // which product was tapped from the view it receives.
                h.getImage().setTag(gi.getProductId());
            }
        }
        return thisFragment;
    }

    //添加方法,主要用于添加接口
    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Builds one cell width px wide and registers its image, title, price text and favorite area
     * on the holder; the image is width minus 5 dp tall, so the picture is nearly square.
     */
    @Override
    protected LinearLayout newItem(Holder holder, Integer width) {
        // wrapper ( vertical )

        LinearLayout wrapper = new LinearLayout(getActivity());

        wrapper.setBackgroundColor(getResources().getColor(R.color.bg_white));
        LinearLayout.LayoutParams objLayoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        wrapper.setOrientation(LinearLayout.VERTICAL);

        wrapper.setLayoutParams(objLayoutParams);

        //padding
        int padding = Utils.dip2px(getActivity(), 5);

        // image ( top )
        ImageView iv = new ImageView(getActivity());
        // For example, width 500 px and padding 10 px give an image 490 px tall.
        LinearLayout.LayoutParams objImageLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width - padding);
        iv.setLayoutParams(objImageLP);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);

        if (itemClickListener != null){
            iv.setOnClickListener(itemClickListener);
        }

        // This params object is already set on the image, so these margins still apply at layout.
        objImageLP.setMargins(padding, padding, padding, 0);


        // title
        TextView tv = new TextView(getActivity());
        LinearLayout.LayoutParams objTvLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        objTvLP.setMargins(padding, 0, padding, 0);
        tv.setLayoutParams(objTvLP);
        tv.setPadding(padding, padding, padding, padding);
        tv.setGravity(Gravity.LEFT);
        tv.setMaxLines(2);
        // Fixing the title at two lines keeps cells with short names the same height as ones that
        // wrap; longer names end in an ellipsis.
        tv.setLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setTextColor(getResources().getColor(R.color.default_text_color_light));
        // add children

        wrapper.addView(iv);
        wrapper.addView(tv);

        // keep it before returned
        holder.setImage(iv);
        holder.setTitle(tv);

        LinearLayout ll_price_fav = new LinearLayout(getActivity());
        // 10 dp, used both as the height of the price row and as the star icon's width and height.
        int fourPadding = Utils.dip2px(getActivity(), 10);
        LinearLayout.LayoutParams objLLPriceFavLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                fourPadding
        );
        ll_price_fav.setLayoutParams(objLLPriceFavLP);
        ll_price_fav.setOrientation(LinearLayout.HORIZONTAL);



        TextView tv_price = new TextView(getActivity());
        // Weight 1 gives the price all width left after the favorite area, which pushes the
        // favorite to the right edge.
        LinearLayout.LayoutParams objTvPriceLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        tv_price.setLayoutParams(objTvPriceLP);
        tv_price.setMaxLines(2);
        tv_price.setGravity(Gravity.CENTER_VERTICAL);
        tv_price.setTextColor(getResources().getColor(R.color.text_red));
        tv_price.setPadding(padding,0,0,0);
        holder.setPrice(tv_price);


        LinearLayout ll_favorite = new LinearLayout(getActivity());
        LinearLayout.LayoutParams objFavoriteLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_favorite.setLayoutParams(objFavoriteLP);
        ll_favorite.setGravity(Gravity.CENTER_VERTICAL);
        ll_favorite.setPadding(0,0,padding,0);

        ll_price_fav.addView(tv_price);
        ll_price_fav.addView(ll_favorite);

            ImageView iv_favorite = new ImageView(getActivity());
            iv_favorite.setImageDrawable(getResources().getDrawable(R.drawable.icon_star_g));
            LinearLayout.LayoutParams objIcoStarPLP = new LinearLayout.LayoutParams(fourPadding, fourPadding);
            objIcoStarPLP.setMargins(0, 0, padding, 0);
            iv_favorite.setLayoutParams(objIcoStarPLP);

            TextView tv_favorite = new TextView(getActivity());
            tv_favorite.setText("收藏");
            tv_favorite.setTextSize(13);
            tv_favorite.setTextColor(getResources().getColor(R.color.text_grey));
            LinearLayout.LayoutParams objFavTextLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv_favorite.setLayoutParams(objFavTextLP);
            tv_favorite.setGravity(Gravity.CENTER_VERTICAL);

        ll_favorite.addView(iv_favorite);
        ll_favorite.addView(tv_favorite);
        // The holder keeps the whole favorite area, icon and label together, as one target.
        holder.setLv_btn_favorite(ll_favorite);

        wrapper.addView(ll_price_fav);
        return wrapper;
    }

    public List<Product> getItems() {
        return items;
    }

    public void setItems(List<Product> items) {
        this.items = items;
    }
}
