/*
 * Request that carries only the user id whose shop home page is asked for.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 店铺首页 shop!queryShopDetail 的请求。
 */
public class ShopDetailRequest extends APIRequest {
	private String userId;// 用户ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
