/*
 * Response whose list holds NoteDetail entries next to the fields inherited from APIResponse; no
 * setter exists.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

/**
 * 说说列表 shop!querySelfTalk 的返回。
 */
public class SelfTalkQueryResponse extends APIResponse {
	private List<NoteDetail> list;

	public List<NoteDetail> getList() {
		return list;
	}
}
