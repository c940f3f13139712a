/*
 * Request that names who pays, how much and for how many months; amount and month are strings, so
 * formatting them is up to the caller.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 店铺缴费 shop!payShop 的请求。
 */
public class ShopPayRequest extends APIRequest {
	private String userId;// 用户ID
	private String amount;// 金额
	private String month;// 月数

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}
}
