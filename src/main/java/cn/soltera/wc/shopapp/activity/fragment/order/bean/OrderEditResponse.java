/*
 * Declares an APIResponse subtype that adds no members of its own.
 */
package cn.soltera.wc.shopapp.activity.fragment.order.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class OrderEditResponse extends APIResponse {
}
