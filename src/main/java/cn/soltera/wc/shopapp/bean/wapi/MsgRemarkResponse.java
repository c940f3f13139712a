/*
 * Marks the remark reply, adding nothing to APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class MsgRemarkResponse extends APIResponse {
}
