/*
 * Paged film listing request filtered by status and by city. All four parameters are Strings that
 * the caller sets before sending.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 影讯查询 shop!queryFilm 的请求。
 */
public class FilmQueryRequest extends APIRequest {
	private String page;// 页码
	private String pageSize;// 每页条数
	/**
	 * Its allowed values are not defined in this class, so the caller must supply one the server
	 * accepts.
	 */
	private String status;// 状态
	private String city;// 城市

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
