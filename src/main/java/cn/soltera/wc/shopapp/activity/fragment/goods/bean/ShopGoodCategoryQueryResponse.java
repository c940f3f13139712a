/*
 * Holds the list of ShopStyle entries returned by a shop category query, alongside the result
 * fields inherited from APIResponse.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;

import java.util.List;

public class ShopGoodCategoryQueryResponse extends APIResponse {

	private List<ShopStyle> list;

	public List<ShopStyle> getList() {
		return list;
	}

	public void setList(List<ShopStyle> list) {
		this.list = list;
	}

}
