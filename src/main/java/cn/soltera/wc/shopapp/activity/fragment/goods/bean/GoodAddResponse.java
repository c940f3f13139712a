package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 添加商品响应
 * 
 */
public class GoodAddResponse extends APIResponse {

}
