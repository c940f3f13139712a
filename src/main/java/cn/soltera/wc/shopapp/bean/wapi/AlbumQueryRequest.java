/*
 * Holds the user and paging parameters that its own doc says are shared by the album, talk and
 * friend queries. All values are Strings that the caller sets before sending.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 按页查询当前用户数据的请求（相册 shop!queryAlbum，也用于说说和好友查询）。
 */
public class AlbumQueryRequest extends APIRequest {
	private String userId;// 用户ID
	private String page;// 页码，从1开始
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
