/*
 * Adds nothing to APIRequest; being raw, its getEntity returns Object.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

public class IndexColumnRequest  extends APIRequest{
	
}
