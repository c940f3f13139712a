/*
 * Request bean for querying second-level shop categories; its only field is the user id.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 查询二级店铺分类请求
 * 
 */
public class QueryInnerShopCategoryRequest extends APIRequest {
	/** 用户编号 */
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
