/*
 * One report entry that pairs a total with its per-day ReportItem breakdown; both values are
 * read-only here.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import java.util.List;

/**
 * 报表的一项：合计和按日的明细。
 */
public class Report {
	private String size;// 合计
	private List<ReportItem> list;// 明细

	public String getSize() {
		return size;
	}

	public List<ReportItem> getList() {
		return list;
	}
}
