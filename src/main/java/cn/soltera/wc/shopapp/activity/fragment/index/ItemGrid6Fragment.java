/*
 * Shows six products as two rows of three cells. Once setItems has supplied at least six products,
 * onCreateView builds the 2×3 container and fills it in row-major order, with products 0 to 2 on
 * top and 3 to 5 below. Each price is written after a ￥ sign, and any non-blank logo is loaded
 * through the inherited imageLoader.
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

public class ItemGrid6Fragment extends BaseItemGridFragment {

    private List<IndexColumnResponse.IndexColumn.Product> items = null;

    public ItemGrid6Fragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) View.inflate(getActivity(), R.layout.fragment_item_grid, null);

        // 创建容器2行3列
        newContainer(2, 3, view);
        // Products past the sixth are not shown.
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


}
