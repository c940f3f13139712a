/*
 * Declares no members, so it carries only what APIResponse holds.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;

public class FilmAddResponse extends APIResponse {
}
