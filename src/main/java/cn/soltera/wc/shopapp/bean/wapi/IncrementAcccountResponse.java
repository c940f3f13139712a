/*
 * Top-up result that returns the payment serial number as a read-only String.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 钱包充值 shop!incrementAcccount 的返回。
 */
public class IncrementAcccountResponse extends APIResponse {
	private String tn;// 支付流水号

	public String getTn() {
		return tn;
	}
}
