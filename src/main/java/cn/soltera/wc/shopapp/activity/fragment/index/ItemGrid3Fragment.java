/*
 * Shows three products as one wide cell beside a column of two stacked cells. The overridden
 * newContainer ignores its row and column counts and fills holderTable with two lists, the wide
 * cell first and the two small ones second. The inherited fill order in onCreateView therefore
 * puts product 0 in the wide cell and products 1 and 2 in the upper and lower small cells.
 * setItems must run first with at least three products, each price shown after a ￥ sign.
 */
package cn.soltera.wc.shopapp.activity.fragment.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltera.util.Utils;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.bean.wapi.IndexColumnResponse;
import cn.soltera.wc.shopapp.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ItemGrid3Fragment extends BaseItemGridFragment {

    private List<IndexColumnResponse.IndexColumn.Product> items = null;

    public ItemGrid3Fragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);
        newContainer(1, 2, view);
        int i = 0;
        for (List<Holder> hl : holderTable) {
            for (Holder h : hl) {
                IndexColumnResponse.IndexColumn.Product gi = items.get(i++);
                h.getPrice().setText("￥" + gi.getPrice());
                if (gi.getLogo() != null && !"".equals(gi.getLogo().trim())) {
                    imageLoader.displayImage(gi.getLogo(), h.getImage());
                }
            }
        }
        return view;
    }

    public List<IndexColumnResponse.IndexColumn.Product> getItems() {
        return items;
    }

    public void setItems(List<IndexColumnResponse.IndexColumn.Product> items) {
        this.items = items;
    }


    /**
     * 一个大项在左，两个小项竖排在右，忽略行列参数
     */
    @Override
    protected void newContainer(int rowc, int colc, LinearLayout rootView) {
        displaySize = AppContext.getInstance().getDisplaySize();
        // A third of the width after a dip2px(2) gap; e.g. 1080 px with dip2px(2) returning 6
        // gives 358, so the wide cell is 716 px and each small one 358 px.
        int size = (displaySize.x - Utils.dip2px(getActivity(), 2)) / 3;
        LinearLayout ll_row = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_row.setOrientation(LinearLayout.HORIZONTAL);
        ll_row.setLayoutParams(lp);
        // A new list replaces the inherited one instead of clearing it; viewRows stays untouched
        // and no separator lines are added.
        holderTable = new ArrayList<List<Holder>>();
        List<Holder> rl = new ArrayList<Holder>();
        holderTable.add(rl);

        Holder holder = new Holder();
        rl.add(holder);
        ll_row.addView(newItem(holder, size * 2));

        List<Holder> rl1 = new ArrayList<Holder>();
        LinearLayout ll_row2 = new LinearLayout(getActivity());
        // Wraps its content, so the column is as wide as one small cell.
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ll_row2.setOrientation(LinearLayout.VERTICAL);
        ll_row2.setLayoutParams(lp1);
        ll_row.addView(ll_row2);

        Holder holder1 = new Holder();
        rl1.add(holder1);
        ll_row2.addView(newItem(holder1, size));

        Holder holder2 = new Holder();
        rl1.add(holder2);
        ll_row2.addView(newItem(holder2, size));
        holderTable.add(rl1);
        rootView.addView(ll_row);
    }
}
