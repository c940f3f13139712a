package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 广告链接价格。style 为 B 时是单链接加价，C 时是每个链接商品的加价。
 */
public class AdCfg {
	private String style;// 类型
	private double price;// 价格

	public String getStyle() {
		return style;
	}

	public double getPrice() {
		return price;
	}
}
