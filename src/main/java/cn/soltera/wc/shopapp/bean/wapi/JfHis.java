/*
 * One points deduction record with its time, amount, type and points. All values are Strings,
 * readable only through getters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 积分抵扣记录。
 */
public class JfHis {
	private String id;// 记录ID
	private String tradeTime;// 交易时间
	private String amount;// 金额
	private String typeName;// 类型
	private String jf;// 积分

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

	public String getJf() {
		return jf;
	}
}
