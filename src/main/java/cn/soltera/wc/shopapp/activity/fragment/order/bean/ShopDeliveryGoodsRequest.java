package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 发货/退款请求。For delivery orderId holds the ids joined by ","; a refund also sends amount.
 */
public class ShopDeliveryGoodsRequest extends APIRequest {
	private String orderId;
	private String amount;//退款金额

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
}
