/*
 * Adds no members; all state and behaviour come from APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class ShopSuggestResponse extends APIResponse {

}
