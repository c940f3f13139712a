/*
 * Request for a verification code that names the target by mobile number and by username. Both are
 * plain Strings that the caller sets.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 获取验证码 shop!getCheckCode 的请求。
 */
public class CaptchaRequest extends APIRequest {
	private String mobile;// 手机号
	private String username;// 用户名

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
