package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 子账号修改或删除 shop!opSubAccount 的返回，只有结果码。
 */
public class OpSubAccountResponse extends APIResponse {
}
