/*
 * Declares no members of its own, so it holds only what APIResponse holds.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class ManageGoodCategoryResponse extends APIResponse {

}
