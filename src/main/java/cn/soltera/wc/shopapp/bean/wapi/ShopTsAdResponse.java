/*
 * Declares nothing of its own and relies entirely on APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class ShopTsAdResponse extends APIResponse {

}
