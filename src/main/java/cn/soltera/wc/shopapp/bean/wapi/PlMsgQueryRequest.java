/*
 * Product comment message request that identifies the message only by its msgId String.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 商品评论消息 shop!queryPlMsg 的请求。
 */
public class PlMsgQueryRequest extends APIRequest {
	private String msgId;// 消息ID

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
}
