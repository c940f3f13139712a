/*
 * One ad-fee payment record; every field is text and has only a getter, so callers can read it but
 * not change it.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 广告费缴纳记录。
 */
public class AdHis {
	private String id;// 记录ID
	private String tradeTime;// 交易时间
	private String amount;// 金额
	private String typeName;// 广告类型

	public String getId() {
		return id;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public String getAmount() {
		return amount;
	}

	public String getTypeName() {
		return typeName;
	}
}
