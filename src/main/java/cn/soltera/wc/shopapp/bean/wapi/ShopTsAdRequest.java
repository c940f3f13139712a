/*
 * Ad placement request: the paying user, the cash amount, the points deducted, the slot and a
 * detail string, all plain strings.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 投放广告 shop!tsShopAd 的请求。
 */
public class ShopTsAdRequest extends APIRequest {
	private String userId;// 用户ID
	private String amount;// 支付金额
	private String jfAmount;// 抵扣积分
	private String adF;// 广告位
	/**
	 * Holds the ad details as one prebuilt string, so any structure inside it is set by whoever
	 * builds the string.
	 */
	private String shopAd;// 广告明细

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getJfAmount() {
		return jfAmount;
	}

	public void setJfAmount(String jfAmount) {
		this.jfAmount = jfAmount;
	}

	public String getAdF() {
		return adF;
	}

	public void setAdF(String adF) {
		this.adF = adF;
	}

	public String getShopAd() {
		return shopAd;
	}

	public void setShopAd(String shopAd) {
		this.shopAd = shopAd;
	}
}
