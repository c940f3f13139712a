/*
 * Receipt history result that exposes O records through a read-only getter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 收款记录 shop!queryOrderHis 的返回。
 */
public class OrderHisQueryResponse extends APIResponse {
	private List<O> list;

	public List<O> getList() {
		return list;
	}
}
