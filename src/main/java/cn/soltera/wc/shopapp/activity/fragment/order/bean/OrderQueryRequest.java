/*
 * Holds the filters for an order list query: the user, which page and how many rows per page, and
 * an optional status, payment status and start date. All values are text, including the numbers,
 * so the first page is set as "1".
 */
package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 订单查询请求。Each field is sent under its own name when set and not empty.
 */
public class OrderQueryRequest extends APIRequest {
	private String userId;
	private String page;//页码，从1开始
	private String pageSize;//每页条数
	private String status;//订单状态
	private String payStatus;//支付状态
	/**
	 * Expected as eight digits, year then month then day, with no separators.
	 */
	private String startTime;//起始日期 yyyyMMdd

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
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(String payStatus) {
		this.payStatus = payStatus;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
}
