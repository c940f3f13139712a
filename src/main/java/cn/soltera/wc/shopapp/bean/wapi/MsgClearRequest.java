/*
 * Clear-records request that combines the user ID with msgType. msgType picks whether the message
 * list or the chat history is cleared.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 清空记录 shop!clearMsg 的请求。
 */
public class MsgClearRequest extends APIRequest {
	private String userId;// 用户ID
	private String msgType;// 1 消息列表  2 聊天记录

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
