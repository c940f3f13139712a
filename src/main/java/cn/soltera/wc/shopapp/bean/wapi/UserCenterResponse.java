/*
 * Subclass with no fields or methods beyond those of APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class UserCenterResponse extends APIResponse {
	
}
