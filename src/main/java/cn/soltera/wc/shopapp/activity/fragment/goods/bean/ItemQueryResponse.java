/*
 * Response bean for the category query. getList returns the ItemType list it carries, and this
 * class has no setter for it.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.wapi.ItemType;

import java.util.List;

/**
 * 分类查询响应
 * 
 */
public class ItemQueryResponse extends APIResponse {
	private List<ItemType> list;

	public List<ItemType> getList() {
		return list;
	}


}
