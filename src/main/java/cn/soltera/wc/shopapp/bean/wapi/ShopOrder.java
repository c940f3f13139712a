/*
 * One order row: identifiers, buyer details, pricing and item options are read-only, and checked
 * is the only field that can change.
 */
package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 订单列表的一行。checked 只在客户端用于多选。
 */
public class ShopOrder {
	private String orderId;// 订单号
	private String createTime;// 下单时间
	private String productName;// 商品名称
	private String name;// 买家
	private String degree;// 买家等级
	private String mobile;// 买家手机
	/**
	 * Price, count, amount and paid amount are separate strings; nothing here derives one from
	 * another, so any consistency check is left to the caller.
	 */
	private String price;// 价格
	private String count;// 数量
	private String amount;// 金额
	private String payAmount;// 实付金额
	private String logo;// 商品图片
	private String shopName;// 店铺名称
	private String itemCol;// 颜色
	private String itemStyle;// 型号
	/**
	 * False on a new instance and changed only through setChecked, so a selection lasts as long as
	 * this object does.
	 */
	private boolean checked;

	public String getOrderId() {
		return orderId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getProductName() {
		return productName;
	}

	public String getName() {
		return name;
	}

	public String getDegree() {
		return degree;
	}

	public String getMobile() {
		return mobile;
	}

	public String getPrice() {
		return price;
	}

	public String getCount() {
		return count;
	}

	public String getAmount() {
		return amount;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public String getLogo() {
		return logo;
	}

	public String getShopName() {
		return shopName;
	}

	public String getItemCol() {
		return itemCol;
	}

	public String getItemStyle() {
		return itemStyle;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
