/*
 * Request bean for querying goods. It carries the page number and a query type, both as strings;
 * this class does not define the values the type may take.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 查询商品请求
 * 
 */
public class GoodQueryRequest extends APIRequest {
	/** 页码 */
	private String page;

	/** 查询类型 */
	private String queryType;

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

}
