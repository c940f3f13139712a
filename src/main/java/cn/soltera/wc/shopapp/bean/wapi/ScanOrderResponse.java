package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 扫码订单 shop!scanOrder 的返回，只有结果码。
 */
public class ScanOrderResponse extends APIResponse {
}
