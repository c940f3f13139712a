/*
 * Read-only shop summary shown with a product: logo, name, opening time, view count and four
 * rating values.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 商品详情里的店铺信息。
 */
public class Shop {
	private String shopLogo;// 店铺头像
	private String shopName;// 店铺名称
	private String createTime;// 开店时间
	private String readTimes;// 浏览次数
	/**
	 * All four rating fields are strings, so a caller must parse them before using them as
	 * numbers.
	 */
	private String shopMzCount;// 满意度
	private String shopMsCount;// 描述相符
	private String shopHJCount;// 环境
	private String shopServiceCount;// 服务

	public String getShopLogo() {
		return shopLogo;
	}

	public String getShopName() {
		return shopName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getReadTimes() {
		return readTimes;
	}

	public String getShopMzCount() {
		return shopMzCount;
	}

	public String getShopMsCount() {
		return shopMsCount;
	}

	public String getShopHJCount() {
		return shopHJCount;
	}

	public String getShopServiceCount() {
		return shopServiceCount;
	}
}
