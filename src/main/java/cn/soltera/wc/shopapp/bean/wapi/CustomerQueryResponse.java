package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 客户查询 shop!queryCustomer 的返回，只有结果码。
 */
public class CustomerQueryResponse extends APIResponse {
}
