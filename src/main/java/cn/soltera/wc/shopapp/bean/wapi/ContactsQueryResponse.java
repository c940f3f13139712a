/*
 * Customer search result that lists the matching customers as UserDetail entries. The list can
 * only be read through its getter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 客户查询 shop!queryCustomer 的返回。
 */
public class ContactsQueryResponse extends APIResponse {
	private List<UserDetail> list;// 顾客列表

	public List<UserDetail> getList() {
		return list;
	}
}
