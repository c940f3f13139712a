/*
 * Response bean for the combo-goods query. getList exposes the CombProduct list the response
 * carries, and this class has no setter for it.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.wapi.CombProduct;

import java.util.List;

/**
 * 查询组合商品响应
 * 
 */
public class GoodComboResponse extends APIResponse {
	private List<CombProduct> list;

	public List<CombProduct> getList() {
		return list;
	}


}
