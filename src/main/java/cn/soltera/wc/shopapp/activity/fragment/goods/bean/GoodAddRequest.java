/*
 * Every field, the yes/no flags included, is a String with a plain getter and setter. Most field
 * names match keys that DishEditBean.parse reads from a product object, such as productName,
 * keyWord, jfDk and tjInShop. item, itemType, subItemType and shopInnerType are single strings
 * here, though parse reads those keys as arrays.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIRequest;

/**
 * 添加商品请求
 * 
 */
public class GoodAddRequest extends APIRequest {
	/** 商品图片 */
	private String productPic;

	/** 商品名称 */
	private String productName;

	/** 商品描述 */
	private String productDesc;

	/** 商品库存 */
	private String item;

	/** 主分类 */
	private String itemType;

	/** 商品子分类 */
	private String subItemType;

	/** 商品分类 */
	private String shopInnerType;

	/** 搜索关键词 */
	private String keyWord;

	/** 积分抵扣 */
	private String jfDk;

	/** 温馨提示 */
	private String useTsMsg;

	/** 是否支持七天退换 */
	private String sevenDayTh;

	/** 是否支持一赔十 */
	private String oneCompensableTen;

	/** 是否上架 */
	private String pubStatus;

	/** 配送方式 */
	private String deliveryWay;

	/** 是否需要预约 */
	private String isSubscribe;

	/** 是否推荐到店内 */
	private String tjInShop;
	
	/** 用户编号 */
	private String userId;

	/** 商品编号 */
	private String productId;
	
	public String getUserId() {
		return userId;
	}

	/**
	 * userId is the only field here with no matching key in DishEditBean.parse.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getProductPic() {
		return productPic;
	}

	/**
	 * DishEditBean.parse reads productPic as an array, whereas here it is one string.
	 */
	public void setProductPic(String productPic) {
		this.productPic = productPic;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	public String getSubItemType() {
		return subItemType;
	}

	public void setSubItemType(String subItemType) {
		this.subItemType = subItemType;
	}

	public String getShopInnerType() {
		return shopInnerType;
	}

	public void setShopInnerType(String shopInnerType) {
		this.shopInnerType = shopInnerType;
	}

	public String getKeyWord() {
		return keyWord;
	}

	/**
	 * DishEditBean.parse reads the same key as a ";"-separated list of keywords.
	 */
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getJfDk() {
		return jfDk;
	}

	public void setJfDk(String jfDk) {
		this.jfDk = jfDk;
	}

	public String getUseTsMsg() {
		return useTsMsg;
	}

	/**
	 * DishEditBean.parse reads this key back as a ";"-separated list, like keyWord.
	 */
	public void setUseTsMsg(String useTsMsg) {
		this.useTsMsg = useTsMsg;
	}

	public String getSevenDayTh() {
		return sevenDayTh;
	}

	/**
	 * DishEditBean.parse treats "1" in this key as yes, and does the same for oneCompensableTen,
	 * pubStatus and tjInShop.
	 */
	public void setSevenDayTh(String sevenDayTh) {
		this.sevenDayTh = sevenDayTh;
	}

	public String getOneCompensableTen() {
		return oneCompensableTen;
	}

	public void setOneCompensableTen(String oneCompensableTen) {
		this.oneCompensableTen = oneCompensableTen;
	}

	public String getPubStatus() {
		return pubStatus;
	}

	public void setPubStatus(String pubStatus) {
		this.pubStatus = pubStatus;
	}

	public String getDeliveryWay() {
		return deliveryWay;
	}

	public void setDeliveryWay(String deliveryWay) {
		this.deliveryWay = deliveryWay;
	}

	public String getIsSubscribe() {
		return isSubscribe;
	}

	/**
	 * DishEditBean.parse reads "0" here as appointment-free, the reverse sense of the other flags.
	 */
	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}

	public String getTjInShop() {
		return tjInShop;
	}

	public void setTjInShop(String tjInShop) {
		this.tjInShop = tjInShop;
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * DishEditBean.parse stores this key as its id.
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}
	
}
