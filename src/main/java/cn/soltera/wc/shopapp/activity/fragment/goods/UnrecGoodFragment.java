package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 店内推荐 - 未推荐商品
 * The same list as RecGoodFragment over the goods that are not recommended in the shop. The
 * ticked goods are recommended through setInShopRec.
 */
public class UnrecGoodFragment extends RecGoodFragment {

    public UnrecGoodFragment() {
        // 查询未推荐的商品，勾选后设为推荐
        isTJ = false;
        setTJ = true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        btn_rec_unrec.setText("推荐");
        return view;
    }
}
