/*
 * One action by a user on a note, chosen by opType, with text content. Its doc says it is also
 * reused for replying to comments.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 对微帖的操作 shop!talkNote 的请求（也用于回复评论 shop!zanPl）。
 */
public class NoteTalkRequest extends APIRequest {
	private String userId;// 用户ID
	private String id;// 微帖ID
	/**
	 * Shares codes 1, 2 and 4 with NoteTalkQueryRequest. Code 3 appears only here.
	 */
	private String opType;// 1 评论  2 赞  3 浏览  4 转发
	/**
	 * Free text, such as the comment body when opType is "1".
	 */
	private String content;// 内容

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
