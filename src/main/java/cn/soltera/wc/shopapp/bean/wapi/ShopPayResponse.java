package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 店铺缴费 shop!payShop 的返回，只有结果码。
 */
public class ShopPayResponse extends APIResponse {
}
