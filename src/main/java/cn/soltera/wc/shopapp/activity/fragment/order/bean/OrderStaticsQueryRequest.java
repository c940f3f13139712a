/*
 * Asks for the order counts of one user, identified by userId, its only field.
 */
package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 订单统计请求。
 */
public class OrderStaticsQueryRequest extends APIRequest {
	private String userId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
}
