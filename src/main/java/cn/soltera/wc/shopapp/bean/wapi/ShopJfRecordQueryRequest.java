/*
 * Request that carries only the user id whose points report is asked for.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 积分报表 shop!queryJfRecord 的请求。
 */
public class ShopJfRecordQueryRequest extends APIRequest {
	private String userId;// 用户ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
