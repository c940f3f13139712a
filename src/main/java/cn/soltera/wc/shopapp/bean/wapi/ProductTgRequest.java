/*
 * Product promotion request naming the user, the promotion slot, the product, the cash amount and
 * the points to deduct, plus a detail string. All are Strings that the caller sets.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 商品推广 shop!tgProduct 的请求。
 */
public class ProductTgRequest extends APIRequest {
	private String userId;// 用户ID
	private String salesMould;// 推广位置
	private String productId;// 商品ID
	private String amount;// 支付金额
	/**
	 * Points are carried as a separate String from amount, and this class does not combine the
	 * two.
	 */
	private String jfAmount;// 抵扣积分
	/**
	 * A single String, so any structured detail must be encoded by the caller before it is set.
	 */
	private String salesDetail;// 推广明细

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSalesMould() {
		return salesMould;
	}

	public void setSalesMould(String salesMould) {
		this.salesMould = salesMould;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getJfAmount() {
		return jfAmount;
	}

	public void setJfAmount(String jfAmount) {
		this.jfAmount = jfAmount;
	}

	public String getSalesDetail() {
		return salesDetail;
	}

	public void setSalesDetail(String salesDetail) {
		this.salesDetail = salesDetail;
	}
}
