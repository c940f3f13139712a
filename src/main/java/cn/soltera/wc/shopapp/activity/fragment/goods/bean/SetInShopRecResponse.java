package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 商品在店内是否推荐
 * 
 */
public class SetInShopRecResponse extends APIResponse {
}
