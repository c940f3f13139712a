package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 微帖详情 shop!queryNoteDetail 的返回，只有结果码。
 */
public class NoteDetailQueryResponse extends APIResponse {
}
