/*
 * Response that carries the queried Product entries as a list, read through its only getter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 商品列表 shop!queryProduct 的返回。
 */
public class ShopProductQueryResponse extends APIResponse {
	private List<Product> list;

	public List<Product> getList() {
		return list;
	}
}
