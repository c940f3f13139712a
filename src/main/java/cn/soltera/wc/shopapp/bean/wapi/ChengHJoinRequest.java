/*
 * Request for one interaction with a ChengH entry, chosen by op, for the entry given by id and the
 * acting user given by userId.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 城惠点赞、报名、评论 shop!joinChengH 的请求。
 */
public class ChengHJoinRequest extends APIRequest {
	private String userId;// 用户ID
	/**
	 * Only "1" (like) is documented here. content holds the comment text and is the only free-text
	 * field.
	 */
	private String op;// 1 点赞
	private String id;// 城惠ID
	private String content;// 评论内容

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
