/*
 * Friend list result that exposes Vip entries through a read-only getter.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 好友查询 shop!queryFriends 的返回。
 */
public class FriendsQueryResponse extends APIResponse {
	private List<Vip> list;

	public List<Vip> getList() {
		return list;
	}
}
