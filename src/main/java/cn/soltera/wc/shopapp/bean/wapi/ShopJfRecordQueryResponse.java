/*
 * Points report holding totals A to G as seven read-only strings; the letters mean nothing beyond
 * the label next to each field.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 积分报表 shop!queryJfRecord 的返回。
 */
public class ShopJfRecordQueryResponse extends APIResponse {
	/**
	 * Each total stays a string, so this class does no arithmetic between the totals.
	 */
	private String totalA;// 总收入
	private String totalB;// 销售收入
	private String totalC;// 收入
	private String totalD;// 广告费
	private String totalE;// 积分抵扣
	private String totalF;// 积分兑换收入
	private String totalG;// 积分余额

	public String getTotalA() {
		return totalA;
	}

	public String getTotalB() {
		return totalB;
	}

	public String getTotalC() {
		return totalC;
	}

	public String getTotalD() {
		return totalD;
	}

	public String getTotalE() {
		return totalE;
	}

	public String getTotalF() {
		return totalF;
	}

	public String getTotalG() {
		return totalG;
	}
}
