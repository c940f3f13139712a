/*
 * Customer query request that carries only the user ID, set as a String before sending.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 客户查询 shop!queryCustomer 的请求。
 */
public class CustomerQueryRequest extends APIRequest {
	private String userId;// 用户ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
