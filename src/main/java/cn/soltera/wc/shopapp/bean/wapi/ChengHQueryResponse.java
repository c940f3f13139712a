/*
 * Result of the ChengH list query. It exposes a list of ChengHDetail entries through a getter
 * only.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 城惠列表 shop!queryChengH 的返回。
 */
public class ChengHQueryResponse extends APIResponse {
	private List<ChengHDetail> list;

	public List<ChengHDetail> getList() {
		return list;
	}
}
