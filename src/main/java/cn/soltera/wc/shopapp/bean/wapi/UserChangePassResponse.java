/*
 * Defines no members, so it carries exactly what APIResponse carries.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class UserChangePassResponse extends APIResponse {
	
}
