/*
 * Request bean for reordering goods categories. styId lists the category ids joined by commas in
 * the new order, so each id's position in the string sets its place.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 商品分类排序请求
 * 
 */
public class SetGoodCategorySeqRequest extends APIRequest {
	/** 用户编号 */
	private String userId;

	/** 分类编号，按新顺序以逗号分隔 */
	private String styId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getStyId() {
		return styId;
	}

	public void setStyId(String styId) {
		this.styId = styId;
	}

}
