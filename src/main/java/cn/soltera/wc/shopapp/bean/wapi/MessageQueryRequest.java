/*
 * Message list request with an optional type filter and the user ID, both Strings that the caller
 * sets.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 消息列表 shop!queryMsg 的请求。
 */
public class MessageQueryRequest extends APIRequest {
	private String type;// 消息类型，为空时查全部
	private String userId;// 用户ID

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
