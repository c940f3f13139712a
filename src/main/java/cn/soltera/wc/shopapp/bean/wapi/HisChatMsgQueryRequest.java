/*
 * Chat history request for one conversation between userId and chatUserId, narrowed by a time
 * window and paged. Its doc says it is shared by two endpoints.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 聊天记录查询 shop!queryHisChatMsg / shop!queryChatMsg 的请求。
 */
public class HisChatMsgQueryRequest extends APIRequest {
	private String userId;// 用户ID
	private String chatUserId;// 聊天对象
	/**
	 * startTime and stopTime bound the window on each side. Both are Strings with no format check
	 * here, so the caller must supply them in the form the server parses.
	 */
	private String startTime;// 此时间之后的消息
	private String stopTime;// 此时间之前的消息
	private String page;// 页码
	private String pageSize;// 每页条数

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getChatUserId() {
		return chatUserId;
	}

	public void setChatUserId(String chatUserId) {
		this.chatUserId = chatUserId;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getStopTime() {
		return stopTime;
	}

	public void setStopTime(String stopTime) {
		this.stopTime = stopTime;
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
