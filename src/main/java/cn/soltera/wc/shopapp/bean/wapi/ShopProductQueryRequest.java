/*
 * Product list filter with paging: user, page number and size, query type, listing status, in-shop
 * recommendation and in-shop category, each a string that may be null.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 商品列表 shop!queryProduct 的请求。未设置的条件不发送。
 */
public class ShopProductQueryRequest extends APIRequest {
	private String userId;// 用户ID
	/**
	 * Page and page size are strings, so this class neither checks that they are positive nor
	 * computes offsets from them.
	 */
	private String page;// 页码
	private String pageSize;// 每页条数
	private String queryType;// 查询类型
	/**
	 * The flags use the strings 1 and 0, and pubStatus and tjInShop are independent, so both can
	 * be set at once.
	 */
	private String pubStatus;// 1 上架  0 下架
	private String tjInShop;// 1 店内推荐  0 否
	private String shopInnerType;// 店内分类ID

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPageSize() {
		return pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public String getPubStatus() {
		return pubStatus;
	}

	public void setPubStatus(String pubStatus) {
		this.pubStatus = pubStatus;
	}

	public String getTjInShop() {
		return tjInShop;
	}

	public void setTjInShop(String tjInShop) {
		this.tjInShop = tjInShop;
	}

	public String getShopInnerType() {
		return shopInnerType;
	}

	public void setShopInnerType(String shopInnerType) {
		this.shopInnerType = shopInnerType;
	}
}
