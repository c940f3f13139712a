/*
 * Sub-account list request that carries only the main account's user ID, as a String.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 子账号列表 shop!querySubAccount 的请求。
 */
public class QuerySubAccountRequest extends APIRequest {
	private String userId;// 主账号ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
