/*
 * Friend list request that carries only the user ID, as a String set by the caller.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 好友查询 shop!queryFriends 的请求。
 */
public class FriendsQueryRequest extends APIRequest {
	private String userId;// 用户ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
