/*
 * Request that carries only the id of the product whose details are asked for.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 商品详情 shop!queryProductDetail 的请求。
 */
public class ShopProductDetailQueryRequest extends APIRequest {
	private String productId;// 商品ID

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
