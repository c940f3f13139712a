package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 消息查询 user!queryMsg 的返回，只有结果码。
 */
public class MsgQueryResponse extends APIResponse {
}
