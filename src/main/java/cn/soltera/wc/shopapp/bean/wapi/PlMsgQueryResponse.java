/*
 * Product comment message result that wraps a single ProductPl and exposes it read-only.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

/**
 * 商品评论消息 shop!queryPlMsg 的返回。
 */
public class PlMsgQueryResponse extends APIResponse {
	private ProductPl prductPl;// 评论

	public ProductPl getPrductPl() {
		return prductPl;
	}
}
