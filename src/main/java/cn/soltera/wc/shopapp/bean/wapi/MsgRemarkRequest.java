/*
 * Request that acts on one message, given by msgId. op chooses between adding a remark and
 * deleting the message.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 消息备注或删除 shop!remarkMsg 的请求。
 */
public class MsgRemarkRequest extends APIRequest {
	private String userId;// 用户ID
	private String msgId;// 消息ID
	private String op;// 1 备注  2 删除
	/**
	 * Holds the remark text when op is "1".
	 */
	private String content;// 备注内容

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getOp() {
		return op;
	}

	public void setOp(String op) {
		this.op = op;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
