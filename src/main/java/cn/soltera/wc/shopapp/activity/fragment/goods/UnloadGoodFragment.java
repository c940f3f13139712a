package cn.soltera.wc.shopapp.activity.fragment.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 货架管理 - 已下架商品
 * The same list as SetupGoodFragment over the goods that are off the shelf. The ticked goods are
 * put on the shelf through setGoodSaleStatus.
 */
public class UnloadGoodFragment extends SetupGoodFragment {

	public UnloadGoodFragment() {
		isPub = false; //查询下架的商品
		setPub = true; //勾选的商品上架
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		btn_rec_unrec.setText("上架");
		return view;
	}
}
