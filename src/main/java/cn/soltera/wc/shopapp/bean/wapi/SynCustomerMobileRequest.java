/*
 * Request that carries only the user id whose customers' phone numbers are to be synced.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 同步客户手机号 shop!synCustomerMobile 的请求。
 */
public class SynCustomerMobileRequest extends APIRequest {
	private String userId;// 用户ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
