/*
 * Chat history result that is filled from outside, not read-only. The list has a setter, so a
 * parser can build it item by item and set it along with size.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 聊天记录查询的返回，由 UserService 用 org.json 逐项解析后填入。
 */
public class HisChatMsgQueryResponse extends APIResponse {
	/**
	 * Set on its own, apart from the list, so it is not derived from list.size().
	 */
	private int size;// 本页条数
	private List<ChatMsg> list;

	public void setSize(int size) {
		this.size = size;
	}

	public List<ChatMsg> getList() {
		return list;
	}

	public void setList(List<ChatMsg> list) {
		this.list = list;
	}
}
