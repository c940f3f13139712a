/*
 * Request that carries only the user id whose order report is asked for.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 订单报表 shop!queryOrderRecord 的请求。
 */
public class ShopOrderRecordQueryRequest extends APIRequest {
	private String userId;// 用户ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
