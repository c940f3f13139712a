/*
 * Carries the paging and user parameters for the ad fee history query. All three are plain
 * Strings, so a number such as the page is passed as text exactly as the caller sets it.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 广告费记录查询 shop!queryAdHis 的请求。
 */
public class AdHisQueryRequest extends APIRequest {
	private String page;// 页码
	private String pageSize;// 每页条数
	private String userId;// 用户ID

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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
