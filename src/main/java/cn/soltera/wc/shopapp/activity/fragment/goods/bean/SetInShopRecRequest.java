/*
 * Request bean for marking goods as recommended in the shop or not. tjInShop chooses the direction
 * and productId joins the goods ids with commas, so one request covers several goods.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 商品在店内是否推荐请求
 * 
 */
public class SetInShopRecRequest extends APIRequest {
	/** 用户编号 */
	private String userId;

	/** 是否推荐到店内 */
	private String tjInShop;

	/** 商品编号，多个以逗号分隔 */
	private String productId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTjInShop() {
		return tjInShop;
	}

	public void setTjInShop(String tjInShop) {
		this.tjInShop = tjInShop;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

}
