/*
 * A system category record with an ID, name, serial number, shop price and price. It also holds an
 * ads array, the only field with a setter, so the client can attach the images it picks.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 系统类目（经营类目、销售类型、推广位、广告位）。ads 是客户端为广告位选定的两张图片。
 */
public class ItemType {
	private int id;// 类目ID
	private String typeName;// 名称
	private String serialNum;// 编号
	private double shopPrice;// 店铺价格
	private double price;// 价格
	private String[] ads;// 广告图片

	public int getId() {
		return id;
	}

	public String getTypeName() {
		return typeName;
	}

	public String getSerialNum() {
		return serialNum;
	}

	public double getShopPrice() {
		return shopPrice;
	}

	public double getPrice() {
		return price;
	}

	public String[] getAds() {
		return ads;
	}

	public void setAds(String[] ads) {
		this.ads = ads;
	}
}
