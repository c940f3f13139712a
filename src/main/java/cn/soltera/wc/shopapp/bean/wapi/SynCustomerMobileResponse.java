/*
 * Empty subclass: everything it holds is inherited from APIResponse.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class SynCustomerMobileResponse extends APIResponse{

}
