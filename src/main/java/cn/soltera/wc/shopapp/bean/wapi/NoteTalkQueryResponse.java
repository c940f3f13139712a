/*
 * Adds a list of TalkRecord entries to APIResponse; the list stays null until set, and the class
 * declares no toString.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

public class NoteTalkQueryResponse extends APIResponse {
	private List<TalkRecord> list;

	public List<TalkRecord> getList() {
		return list;
	}

	public void setList(List<TalkRecord> list) {
		this.list = list;
	}
}
