/*
 * A payment receipt record with an order number, trade time and amount, readable only through
 * getters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 收款记录。
 */
public class O {
	private String orderId;// 订单号
	private String tradeTime;// 交易时间
	private String amount;// 金额

	public String getOrderId() {
		return orderId;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getAmount() {
		return amount;
	}
}
