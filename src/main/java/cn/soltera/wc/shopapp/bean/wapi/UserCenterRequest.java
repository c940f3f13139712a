/*
 * Request that carries only the user id whose details are asked for.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 用户详情 shop!queryUserDetail 的请求。
 */
public class UserCenterRequest extends APIRequest {
	private String userId;// 用户ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
