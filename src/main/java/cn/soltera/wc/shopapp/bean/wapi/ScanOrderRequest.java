/*
 * Request that names the order to scan and the user doing it; both ids are free-form strings and
 * this class does not validate them.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 扫码订单 shop!scanOrder 的请求。
 */
public class ScanOrderRequest extends APIRequest {
	private String orderId;// 订单号
	private String userId;// 用户ID

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
