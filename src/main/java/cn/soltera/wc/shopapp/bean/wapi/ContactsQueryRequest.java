/*
 * Customer search request that pairs a customer name criterion with the user ID. Both are Strings
 * that the caller sets.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 客户查询 shop!queryCustomer 的请求。
 */
public class ContactsQueryRequest extends APIRequest {
	private String name;// 客户名称
	private String userId;// 用户ID

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
