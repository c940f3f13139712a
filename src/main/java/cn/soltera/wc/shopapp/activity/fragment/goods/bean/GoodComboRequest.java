/*
 * Paged request bean for querying combo goods. The caller sets the user id, the page number and
 * the page size, and all three are carried as strings rather than numbers.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 查询组合商品请求
 * 
 */
public class GoodComboRequest extends APIRequest {
	/** 用户编号 */
	private String userId;

	/** 页码 */
	private String page;

	/** 每页条数 */
	private String pageSize;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

}
