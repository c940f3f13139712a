/*
 * Holds the result code and text that every reply shares; isSuccess is true only when resultCode
 * equals Messages.API_SUCCESS, and resultDesc plays no part in that test.
 */
package cn.soltera.wc.shopapp.bean;

import cn.soltera.wc.shopapp.util.Messages;

/**
 * 接口返回结果的公共部分
 */
public class APIResponse {
	private String resultCode;
	private String resultDesc;

	public boolean isSuccess() {
		return Messages.API_SUCCESS.equals(resultCode);
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public void setResultDesc(String resultDesc) {
		this.resultDesc = resultDesc;
	}
}
