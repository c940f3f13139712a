package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import java.util.List;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.wapi.ShopOrder;

/**
 * 订单查询结果：one page of orders. size is the number of orders in this page, 0 past the last page.
 */
public class OrderQueryResponse extends APIResponse {
	private int size;//本页条数
	private List<ShopOrder> list;

	public int getSize() {
		return size;
	}
	public List<ShopOrder> getList() {
		return list;
	}
}
