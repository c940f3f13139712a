/*
 * Request that pairs the submitting user's id with the free-text suggestion; this class does not
 * trim, length-check or require either value.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 合作与建议 shop!suggest 的请求。
 */
public class ShopSuggestRequest extends APIRequest {
	private String userId;// 用户ID
	private String suggestion;// 建议内容

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
}
