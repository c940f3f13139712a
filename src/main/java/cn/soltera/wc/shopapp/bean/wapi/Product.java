/*
 * A product summary with its ID, image, name, description, prices and deal count, exposed only
 * through getters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 商品。
 */
public class Product {
	/**
	 * A primitive int, so a missing ID reads as 0, while the String fields read as null.
	 */
	private int productId;// 商品ID
	private String logo;// 商品图片
	private String productName;// 商品名称
	private String productDesc;// 商品描述
	/**
	 * price and oriPrice are Strings, so they must be parsed before they can be compared or used
	 * in sums.
	 */
	private String price;// 价格
	private String oriPrice;// 原价
	private String succCount;// 成交数

	public int getProductId() {
		return productId;
	}

	public String getLogo() {
		return logo;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getPrice() {
		return price;
	}

	public String getOriPrice() {
		return oriPrice;
	}

	public String getSuccCount() {
		return succCount;
	}
}
