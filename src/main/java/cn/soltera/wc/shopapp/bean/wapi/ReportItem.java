/*
 * One day of a report: date, weekday and count, all kept as strings and never parsed.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 报表按日的明细。
 */
public class ReportItem {
	private String date;// 日期
	private String day;// 星期
	private String num;// 数量

	public String getDate() {
		return date;
	}

	public String getDay() {
		return day;
	}

	public String getNum() {
		return num;
	}
}
