/*
 * Paged request for one note's interaction records, filtered by message type and by opType.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 微帖互动记录 shop!queryTalkNote 的请求。
 */
public class NoteTalkQueryRequest extends APIRequest {
	private String id;// 微帖ID
	private String msgType;// 消息类型
	/**
	 * These codes match NoteTalkRequest.opType, except that 3 (view) is absent here.
	 */
	private String opType;// 1 评论  2 赞  4 转发
	private String page;// 页码
	private String pageSize;// 每页条数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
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
