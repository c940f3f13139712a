/*
 * Read-only shop profile: image, name, description, view and favourite counts, and region, all
 * held as strings.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 店铺信息。
 */
public class ShopDetail {
	private String image;// 店铺头像
	private String shopName;// 店铺名称
	private String shopDesc;// 店铺描述
	private String readTimes;// 浏览次数
	/**
	 * Favourite count, kept as a string in the same way as the view count.
	 */
	private String scTimes;// 收藏次数
	private String region;// 区域

	public String getImage() {
		return image;
	}

	public String getShopName() {
		return shopName;
	}

	public String getShopDesc() {
		return shopDesc;
	}

	public String getReadTimes() {
		return readTimes;
	}

	public String getScTimes() {
		return scTimes;
	}

	public String getRegion() {
		return region;
	}
}
