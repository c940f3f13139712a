/*
 * One carousel ad; SlideShowView loads logo as the image and keeps it as the view's tag.
 */
package cn.soltera.wc.shopapp.bean;

/**
 * 轮播广告项，logo为图片地址
 * 
 */
public class AdItem {
	/**
	 * 图片地址
	 */
	private String logo;

	public AdItem() {
	}

	public AdItem(String logo) {
		this.logo = logo;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
