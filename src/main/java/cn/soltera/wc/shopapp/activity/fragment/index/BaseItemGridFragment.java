/*
 * Builds fixed-size product grids inside a vertical LinearLayout and keeps a table of holders so
 * that subclasses can fill the cells afterwards. newContainer works out one cell width from the
 * display width and builds each row as a horizontal LinearLayout. It asks newItem for every cell
 * and draws thin lines between cells and rows through separator. Subclasses call newContainer from
 * onCreateView, then walk holderTable row by row and cell by cell to set prices and images.
 * holderTable, viewRows and displaySize are the state shared between these steps.
 */
package cn.soltera.wc.shopapp.activity.fragment.index;

import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.fragment.BaseFragment;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for fixed product grids. Each cell is built through newItem (a picture over the price unless a
 * subclass overrides it); subclasses read the cells back via holderTable, with one inner list per row
 * in left-to-right order.
 */
public class BaseItemGridFragment extends BaseFragment {
    /**
     * 现实区域的行集合布局视图
     */
    protected List<LinearLayout> viewRows;
    /**
     * 窗口大小
     */
    protected Point displaySize;
    /**
     * Holder列表
     */
    protected List<List<Holder>> holderTable = new ArrayList<List<Holder>>();


    /**
     * 定义holder元素，及自定义的view
     */
    public class Holder {
        /**
         * Filled by newItem; the default newItem sets only image and price, so title and
         * lv_btn_favorite stay null unless an override sets them.
         */
        private ImageView image;
        private TextView price;
        private TextView title;
        private LinearLayout lv_btn_favorite;

        public ImageView getImage() {
            return image;
        }

        public void setImage(ImageView imageview) {
            this.image = imageview;
        }

        public TextView getPrice() {
            return price;
        }

        public void setPrice(TextView price) {
            this.price = price;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public LinearLayout getLv_btn_favorite() {
            return lv_btn_favorite;
        }

        public void setLv_btn_favorite(LinearLayout lv_btn_favorite) {
            this.lv_btn_favorite = lv_btn_favorite;
        }

    }

    /**
     * 根据行列数构建容器，
     *
     * @param rowc
     * @param colc
     */
    protected void newContainer(int rowc, int colc, LinearLayout rootView) {


        // Cleared first so that a second call rebuilds the table instead of appending to the
        // previous grid's holders.
        holderTable.clear();
        displaySize = AppContext.getInstance().getDisplaySize();
        // The width leaves room for the colc - 1 vertical lines between cells; e.g. a 1080 px
        // display, colc 3 and dip2px(2) returning 6 give (1080 - 6) / 3 = 358 px per cell, and
        // integer division drops any remainder.
        int size = (displaySize.x - Utils.dip2px(getActivity(), (colc - 1))) / colc;

        viewRows = new ArrayList<LinearLayout>(rowc);
        for (int i = 0; i < rowc; i++) {
            LinearLayout ll_row = new LinearLayout(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_row.setOrientation(LinearLayout.HORIZONTAL);
            ll_row.setLayoutParams(lp);
            viewRows.add(ll_row);
        }

        for (LinearLayout ll : viewRows) {
            List<Holder> rl = new ArrayList<Holder>();
            boolean first = true;
            for (int j = 0; j < colc; j++) {
                // Holders are added in the same order as their views, which is the order
                // subclasses use to match products to cells.
                Holder holder = new Holder();
                rl.add(holder);
                // A vertical line goes before every cell but the first, so a row of colc cells
                // holds colc - 1 lines.
                if (first) {
                    first = false;
                } else {
                    ll.addView(separator(1));
                }
                ll.addView(newItem(holder, size));
            }
            // A horizontal line goes above each row and one more closes the grid, so rowc rows
            // draw rowc + 1 lines.
            rootView.addView(separator(0));
            rootView.addView(ll);
            holderTable.add(rl);
        }
        rootView.addView(separator(0));
    }

    /**
     * 子类实现此方法增加行视图
     *
     * @param holder
     */
    protected View newItem(Holder holder, Integer w) {
        // By default a cell of width w: the picture over the price, as the index grids show them.
        LinearLayout wrapper = new LinearLayout(getActivity());
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Padding p sets the gaps around the picture and the price, and the picture is w - 6p
        // high; e.g. w 358 and p 15 give a 268 px picture.
        int padding = Utils.dip2px(getActivity(), 5);
        ImageView iv = new ImageView(getActivity());
        // The column pager is about one cell width high per row, so the picture leaves room for the price.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, w - padding * 6);
        lp.setMargins(padding, padding, padding, 0);
        iv.setLayoutParams(lp);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        TextView tv_price = new TextView(getActivity());
        tv_price.setPadding(padding, padding, padding, padding);
        tv_price.setTextColor(getResources().getColor(R.color.text_red));
        wrapper.addView(iv);
        wrapper.addView(tv_price);
        holder.setImage(iv);
        holder.setPrice(tv_price);
        return wrapper;
    }


    /**
     * 根据类型来添加分隔符
     *
     * @param type
     * @return
     */
    protected RelativeLayout separator(int type) {
        RelativeLayout view = new RelativeLayout(getActivity());
        LinearLayout.LayoutParams lp;
        int size = Utils.dip2px(getActivity(), 1);
        // Type 0 gives a full-width line dip2px(1) high; any other value gives a line dip2px(1)
        // wide and as tall as its row. The LinearLayout.LayoutParams mean the result belongs in a
        // LinearLayout.
        if (type == 0) {
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size);
        } else {
            lp = new LinearLayout.LayoutParams(size, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        view.setBackgroundColor(getResources().getColor(R.color.stroke_border));
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Null until newContainer has run; the override in ItemGrid3Fragment never sets it.
     */
    public List<LinearLayout> getViewRows() {
        return viewRows;
    }

    public void setViewRows(List<LinearLayout> viewRows) {
        this.viewRows = viewRows;
    }

    /**
     * Null until newContainer reads it from AppContext.
     */
    public Point getDisplaySize() {
        return displaySize;
    }

    public void setDisplaySize(Point displaySize) {
        this.displaySize = displaySize;
    }

    public List<List<Holder>> getHolderTable() {
        return holderTable;
    }

    public void setHolderTable(List<List<Holder>> holderTable) {
        this.holderTable = holderTable;
    }


    /**
     * Every callback is empty, so attaching this listener changes nothing on page events.
     */
    public class GridFragmentPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

}
