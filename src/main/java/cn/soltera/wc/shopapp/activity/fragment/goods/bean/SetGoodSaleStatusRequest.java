/*
 * Request bean for putting goods on or off the shelf. pubStatus chooses the direction and
 * productId joins the goods ids with commas, so one request changes several goods at once.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 商品上下架请求
 * 
 */
public class SetGoodSaleStatusRequest extends APIRequest {
	/** 用户编号 */
	private String userId;

	/** 是否上架 */
	private String pubStatus;

	/** 商品编号，多个以逗号分隔 */
	private String productId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPubStatus() {
		return pubStatus;
	}

	public void setPubStatus(String pubStatus) {
		this.pubStatus = pubStatus;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

}
