package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 清空记录 shop!clearMsg 的返回，只有结果码。
 */
public class MsgClearResponse extends APIResponse {
}
