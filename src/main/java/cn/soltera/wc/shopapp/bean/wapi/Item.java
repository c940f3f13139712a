package cn.soltera.wc.shopapp.bean.wapi;

/**
 * 商品规格（库存、型号、颜色、价格）。只作为商品详情 item 列表的元素解析，编辑页另从原始JSON读取这些键。
 */
public class Item {
	private String id;// 规格ID
	private String count;// 库存
	private String itemStyleType;// 型号
	private String itemColType;// 颜色
	private String price;// 价格
	private String oriPrice;// 原价
}
