/*
 * Response bean carrying four Report totals for a shop's order records, each set and read on its
 * own; nothing here computes one total from another.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class ShopOrderRecordQueryResponse extends APIResponse{
	/**
	 * Each total stays null until its setter is called.
	 */
	private Report totalA;//全部进货金额
	private Report totalB;//已付全款
	private Report totalC;//赊账欠款
	private Report totalD;//累计欠款
	public Report getTotalA() {
		return totalA;
	}
	public void setTotalA(Report totalA) {
		this.totalA = totalA;
	}
	public Report getTotalB() {
		return totalB;
	}
	public void setTotalB(Report totalB) {
		this.totalB = totalB;
	}
	public Report getTotalC() {
		return totalC;
	}
	public void setTotalC(Report totalC) {
		this.totalC = totalC;
	}
	public Report getTotalD() {
		return totalD;
	}
	public void setTotalD(Report totalD) {
		this.totalD = totalD;
	}
}
