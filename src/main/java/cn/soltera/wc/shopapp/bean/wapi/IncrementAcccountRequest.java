/*
 * Wallet top-up request naming the user, the payment channel and the amount. Every field is a
 * String that the caller sets.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 钱包充值 shop!incrementAcccount 的请求。
 */
public class IncrementAcccountRequest extends APIRequest {
	private String userId;// 用户ID
	private String transType;// 1 支付宝  2 银联
	/**
	 * Text, so a value such as "100.00" is sent exactly as the caller formatted it.
	 */
	private String amount;// 充值金额

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
