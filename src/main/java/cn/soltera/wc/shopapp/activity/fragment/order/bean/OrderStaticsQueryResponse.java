package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 订单统计结果：seven order counts, kept as text for display.
 */
public class OrderStaticsQueryResponse extends APIResponse {
	private String totalA;//待收款
	private String totalB;//待发货
	private String totalC;//发货中
	private String totalD;//退款中
	private String totalE;//已完成
	private String totalF;//已关闭
	private String totalG;//近一个月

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
