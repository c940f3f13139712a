/*
 * Pairs a mobile number with a user ID for the phone-binding call. Both are Strings that the
 * caller sets before sending.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 绑定手机号 shop!checkMobileBd 的请求。
 */
public class CheckMobileBdRequest extends APIRequest {
	private String mobile;// 手机号
	private String userId;// 用户ID

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
