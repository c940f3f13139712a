package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 修改订单请求：either a new price (amount) or a shop remark for one order.
 */
public class OrderEditRequest extends APIRequest {
	private String orderId;
	private String amount;//修改后的价格
	private String shopRemark;//交易备注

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
	public String getShopRemark() {
		return shopRemark;
	}
	public void setShopRemark(String shopRemark) {
		this.shopRemark = shopRemark;
	}
}
