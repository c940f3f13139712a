/*
 * Adds a list of JfHis records to the result code and description inherited from APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

public class JfHisQueryResponse extends APIResponse {
	private List<JfHis> list;

	public List<JfHis> getList() {
		return list;
	}

	public void setList(List<JfHis> list) {
		this.list = list;
	}

	/**
	 * Prints the inherited result code and description alongside the list.
	 */
	@Override
	public String toString() {
		return "JfHisQueryResponse [list=" + list + ", getResultCode()="
				+ getResultCode() + ", getResultDesc()=" + getResultDesc()
				+ "]";
	}
	
}
