/*
 * Note or talk list result that exposes NoteDetail entries through a getter only.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 微帖或说说列表的返回。
 */
public class NoteQueryResponse extends APIResponse {
	private List<NoteDetail> list;

	public List<NoteDetail> getList() {
		return list;
	}
}
