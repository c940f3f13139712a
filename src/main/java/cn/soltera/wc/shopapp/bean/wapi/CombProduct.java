/*
 * A product bundle with its ID, name, discount and member products, all read-only through getters.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import java.util.List;

/**
 * 组合商品。
 */
public class CombProduct {
	private Integer id;// 组合ID
	private String combName;// 组合名称
	/**
	 * Boxed Double, so a missing value reads as null rather than 0. The Integer id behaves the
	 * same way.
	 */
	private Double priceDiscount;// 折扣
	private List<Product> listProduct;// 组合内的商品

	public Integer getId() {
		return id;
	}

	public String getCombName() {
		return combName;
	}

	public Double getPriceDiscount() {
		return priceDiscount;
	}

	public List<Product> getListProduct() {
		return listProduct;
	}
}
