package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 设置分类顺序
 * 
 */
public class SetGoodCategorySeqResponse extends APIResponse {
}
