/*
 * Describes one outgoing chat message from a sender ID to a receiver ID, with a send time. The
 * type field decides whether content or bussId carries the payload.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 发送聊天消息 shop!sendChatMsg 的请求。
 */
public class ChatMsgSendRequest extends APIRequest {
	private String userId;// 发送者
	private String chatUserId;// 接收者
	/**
	 * With "1" the text goes in content. With "3" or "4", bussId names the product or the order
	 * instead.
	 */
	private String type;// 1 文字  3 商品  4 订单
	private String content;// 文字内容
	private String bussId;// 商品或订单ID
	/**
	 * Free-form text, and this class enforces no format on it.
	 */
	private String time;// 发送时间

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getBussId() {
		return bussId;
	}

	public void setBussId(String bussId) {
		this.bussId = bussId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
