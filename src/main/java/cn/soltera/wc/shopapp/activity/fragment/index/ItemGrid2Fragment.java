/*
 * Shows two products side by side in one grid row. setItems must supply the list before the view
 * is created. onCreateView then builds a 1×2 container and fills the cells in holder order with
 * the next product's price after a ￥ sign, loading its logo through the inherited imageLoader.
 */
package cn.soltera.wc.shopapp.activity.fragment.index;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.bean.wapi.IndexColumnResponse;

import java.util.List;

public class ItemGrid2Fragment extends BaseItemGridFragment {

    private List<IndexColumnResponse.IndexColumn.Product> items = null;
    private boolean isInitiated = false;

    public ItemGrid2Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);

        // 创建容器1行2列
        newContainer(1, 2, view);
        // i walks the list in row-major order; a list shorter than two makes items.get throw, and
        // extra products are not shown.
        int i = 0;
        for (List<Holder> hl : holderTable) {
            for (Holder h : hl) {
                IndexColumnResponse.IndexColumn.Product gi = items.get(i++);
                h.getPrice().setText("￥" + gi.getPrice());
                // A null or blank logo skips the load and leaves the picture empty.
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

}
