/*
 * Adds a list of AdHis records to the result code and description inherited from APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

public class AdHisQueryResponse extends APIResponse {
	private List<AdHis> list;

	public List<AdHis> getList() {
		return list;
	}

	public void setList(List<AdHis> list) {
		this.list = list;
	}

	/**
	 * Prints the inherited result code and description alongside the list.
	 */
	@Override
	public String toString() {
		return "AdHisQueryResponse [list=" + list + ", getResultCode()="
				+ getResultCode() + ", getResultDesc()=" + getResultDesc()
				+ "]";
	}
	
}
