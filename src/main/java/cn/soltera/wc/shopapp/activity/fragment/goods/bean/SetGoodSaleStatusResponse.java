package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 设置上下架
 * 
 */
public class SetGoodSaleStatusResponse extends APIResponse {
}
