package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 设置套餐响应
 * 
 */
public class GoodComboSetResponse extends APIResponse {
}
