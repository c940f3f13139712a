/*
 * Request that carries only the city whose ad price configuration is asked for.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 广告价格配置 shop!queryShopAdConfig 的请求。
 */
public class ShopAdConfigQueryRequest extends APIRequest {
	private String city;// 城市

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
