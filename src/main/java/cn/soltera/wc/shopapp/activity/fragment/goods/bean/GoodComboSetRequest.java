/*
 * Request bean for setting a combo, where status picks the action: 1 creates or modifies and 0
 * deletes. The other fields are all strings: the combo name, its discount, the goods ids joined by
 * commas, and the combo id.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 设置套餐请求（status 为 1 时新建或修改，为 0 时删除）
 * 
 */
public class GoodComboSetRequest extends APIRequest {
	/** 用户编号 */
	private String userId;

	/** 状态 */
	private String status;

	/** 套餐名称 */
	private String combName;

	/** 套餐折扣 */
	private String priceDiscount;

	/** 商品编号，多个以逗号分隔 */
	private String productId;

	/** 套餐编号 */
	private String combId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Status is a string, so the caller passes "1" or "0" as text, not as a number.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public String getCombName() {
		return combName;
	}

	public void setCombName(String combName) {
		this.combName = combName;
	}

	public String getPriceDiscount() {
		return priceDiscount;
	}

	public void setPriceDiscount(String priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getCombId() {
		return combId;
	}

	public void setCombId(String combId) {
		this.combId = combId;
	}

}
