/*
 * Asks for the full detail of one order; orderId, its only field, names that order.
 */
package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 订单详情请求。
 */
public class ShopOrderDetailQueryRequest extends APIRequest {
	private String orderId;

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
}
