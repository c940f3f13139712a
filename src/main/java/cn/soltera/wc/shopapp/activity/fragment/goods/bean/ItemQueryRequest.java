/*
 * Request bean for querying categories. It carries the user id, the sales mode, the category level
 * and the parent category id, so one request names a level and the category above it. All four are
 * plain strings with no checks here.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 分类查询请求
 * 
 */
public class ItemQueryRequest extends APIRequest {
	/** 用户编号 */
	private String userId;

	/** 销售模式 */
	private String salesMould;

	/** 分类级别 */
	private String degree;

	/** 上级分类编号 */
	private String parentId;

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

	public String getDegree() {
		return degree;
	}

	public void setDegree(String degree) {
		this.degree = degree;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

}
