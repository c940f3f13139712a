/*
 * Message list result that exposes Msg entries through a read-only getter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 消息列表 shop!queryMsg 的返回。
 */
public class MessageQueryResponse extends APIResponse {
	private List<Msg> list;

	public List<Msg> getList() {
		return list;
	}
}
