/*
 * Holds the detail reply for one order: its id, status, amount, time and QR code, plus the buyer,
 * the consignee and the product lines. ItemOrderdetail needs no import because it is in this same
 * package. Only orderId, mobile, userId and list have setters; the other fields can be read but
 * not changed through this class.
 */
package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import java.util.List;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 订单详情：the order, its buyer and consignee, and one ItemOrderdetail per product line.
 */
public class ShopOrderDetailQueryResponse extends APIResponse {
	private String orderId;//订单号
	private String status;//订单状态
	private String amount;//订单金额
	private String address;//收货地址
	private String receiveName;//收货人
	private String mobile;//收货人电话
	private String userId;//买家ID
	private String name;//买家
	private String shopQrCode;//二维码
	private String createTime;//成交时间
	private List<ItemOrderdetail> list;//商品信息

	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getStatus() {
		return status;
	}
	public String getAmount() {
		return amount;
	}
	public String getAddress() {
		return address;
	}
	public String getReceiveName() {
		return receiveName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getName() {
		return name;
	}
	public String getShopQrCode() {
		return shopQrCode;
	}
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * Returns the list field itself, so a caller that changes the list changes this response.
	 */
	public List<ItemOrderdetail> getList() {
		return list;
	}
	public void setList(List<ItemOrderdetail> list) {
		this.list = list;
	}
}
