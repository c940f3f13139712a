/*
 * User and paging parameters for the note list query. The values are Strings, so a page such as
 * "1" goes out as text, exactly as set.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 微帖列表 shop!queryNote 的请求。
 */
public class NoteQueryRequest extends APIRequest {
	private String userId;// 用户ID
	private String page;// 页码
	private String pageSize;// 每页条数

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
