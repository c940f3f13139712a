/*
 * Product deletion request that identifies the product by its ID as a String. No user ID is
 * carried.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 删除商品 shop!delProduct 的请求。
 */
public class GoodDelRequest extends APIRequest {
	private String productId;// 商品ID

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
