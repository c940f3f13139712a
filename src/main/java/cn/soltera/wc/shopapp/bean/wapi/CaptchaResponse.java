/*
 * Verification code result. The code is returned as a String with no setter, so callers can only
 * read it.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 获取验证码 shop!getCheckCode 的返回，验证码由客户端自行比对。
 */
public class CaptchaResponse extends APIResponse {
	private String checkCode;// 验证码

	public String getCheckCode() {
		return checkCode;
	}
}
