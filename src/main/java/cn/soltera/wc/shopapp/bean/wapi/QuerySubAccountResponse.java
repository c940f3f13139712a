/*
 * Response body that carries the sub-account list as UserDetail entries, in addition to the fields
 * inherited from APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 子账号列表 shop!querySubAccount 的返回。
 */
public class QuerySubAccountResponse extends APIResponse {
	private List<UserDetail> list;

	public List<UserDetail> getList() {
		return list;
	}
}
