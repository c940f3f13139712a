/*
 * Carries a list of ShopStyle entries from an API response, and its toString renders that list
 * together with the inherited result code and description.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;

import java.util.List;

public class QueryInnerShopCategoryResponse extends APIResponse {
	private List<ShopStyle> list;

	public List<ShopStyle> getList() {
		return list;
	}

	public void setList(List<ShopStyle> list) {
		this.list = list;
	}

	@Override
	public String toString() {
		return "InnerStyleProductQueryResponse [list=" + list
				+ ", getResultCode()=" + getResultCode() + ", getResultDesc()="
				+ getResultDesc() + "]";
	}

}
