/*
 * Holds the fields of a product detail reply as plain properties, each read and written through a
 * getter and setter pair with no checks or conversion. Prices, counts and yes/no switches are all
 * kept as text, so callers must parse them; GoodEditBean.parse reads the same key names from raw
 * JSON and treats "1" as on. Nested parts arrive as lists of picture, item, category, shop style,
 * review and product objects, plus one Shop. Nothing is copied: setters store the caller's list
 * references, and getters hand back those same references.
 */
package cn.soltera.wc.shopapp.activity.fragment.goods.bean;

import cn.soltera.wc.shopapp.bean.APIResponse;
import cn.soltera.wc.shopapp.bean.wapi.CombProduct;
import cn.soltera.wc.shopapp.bean.wapi.DisDetail;
import cn.soltera.wc.shopapp.bean.wapi.Item;
import cn.soltera.wc.shopapp.bean.wapi.Pic;
import cn.soltera.wc.shopapp.bean.wapi.Product;
import cn.soltera.wc.shopapp.bean.wapi.Shop;
import cn.soltera.wc.shopapp.bean.wapi.ShopStyle;

import java.util.List;

public class GoodDetailQueryResponse extends APIResponse {
	/**
	 * productId is the only field held as a number; every other scalar, the prices included, stays
	 * a String.
	 */
	private int productId;
	private String logo;
	private String price;
	private String oriPrice;
	/**
	 * Flag values such as isCutPrice and isJfDk are strings, not booleans, so any comparison
	 * against their text is left to the caller.
	 */
	private String isCutPrice;
	private String cutPriceDesc;
	private String oriPriceDesc;
	private String priceDesc;
	private String itemTypeName;
	private String subItemTypeName;
	private String isJfDk;
	private List<Pic> productPic;
	private String productName;
	private String productDesc;
	private List<Item> item;
	/**
	 * Both category lists use ItemType, which declares no fields, so their entries carry nothing
	 * readable here; GoodEditBean.parse takes the first itemType id and typeName, and every
	 * subItemType id and typeName, straight from the JSON instead.
	 */
	private List<ItemType> itemType;
	private List<ItemType> subItemType;
	/**
	 * GoodEditBean.parse uses only the first shop style entry and reads its styId and name from
	 * the JSON.
	 */
	private List<ShopStyle> shopInnerType;
	/**
	 * GoodEditBean.parse splits this text, like useTsMsg, on semicolons into a list of words.
	 */
	private String keyWord;
	private String jfDk;
	private String useTsMsg;
	/**
	 * GoodEditBean.parse turns sevenDayTh, oneCompensableTen, pubStatus and tjInShop into booleans
	 * that are true only when the text equals "1"; isSubscribe works the other way round, with "0"
	 * meaning on.
	 */
	private String sevenDayTh;
	private String oneCompensableTen;
	private String pubStatus;
	private String deliveryWay;
	private String isSubscribe;
	private String tjInShop;
	private String onWindow;
	private String onProductType;
	private String onFind;
	/**
	 * These counters are strings, so empty or non-numeric values pass through untouched and must
	 * be checked before any arithmetic.
	 */
	private String count;
	private String succCount;
	private String ctCount;
	private String disCount;
	private String seeCount;
	private String userId;
	private String plCount;
	/**
	 * Review entries; plCount is a separate text field and is not derived from the size of this
	 * list.
	 */
	private List<DisDetail> listPl;
	private Shop shop;
	private List<CombProduct> listComb;
	private List<Product> list;
	/**
	 * dataStr has accessors but is left out of toString.
	 */
	private String dataStr;

	public int getProductId() {
		return productId;
	}
	public void setProductId(int productId) {
		this.productId = productId;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getOriPrice() {
		return oriPrice;
	}
	public void setOriPrice(String oriPrice) {
		this.oriPrice = oriPrice;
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
	public String getSuccCount() {
		return succCount;
	}
	public void setSuccCount(String succCount) {
		this.succCount = succCount;
	}
	public String getPubStatus() {
		return pubStatus;
	}
	public void setPubStatus(String pubStatus) {
		this.pubStatus = pubStatus;
	}
	public List<Pic> getProductPic() {
		return productPic;
	}
	public void setProductPic(List<Pic> productPic) {
		this.productPic = productPic;
	}
	public List<Item> getItem() {
		return item;
	}
	public void setItem(List<Item> item) {
		this.item = item;
	}
	public List<ItemType> getItemType() {
		return itemType;
	}
	public void setItemType(List<ItemType> itemType) {
		this.itemType = itemType;
	}
	public List<ItemType> getSubItemType() {
		return subItemType;
	}
	public void setSubItemType(List<ItemType> subItemType) {
		this.subItemType = subItemType;
	}
	public List<ShopStyle> getShopInnerType() {
		return shopInnerType;
	}
	public void setShopInnerType(List<ShopStyle> shopInnerType) {
		this.shopInnerType = shopInnerType;
	}
	public String getKeyWord() {
		return keyWord;
	}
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
	public void setUseTsMsg(String useTsMsg) {
		this.useTsMsg = useTsMsg;
	}
	public String getSevenDayTh() {
		return sevenDayTh;
	}
	public void setSevenDayTh(String sevenDayTh) {
		this.sevenDayTh = sevenDayTh;
	}
	public String getOneCompensableTen() {
		return oneCompensableTen;
	}
	public void setOneCompensableTen(String oneCompensableTen) {
		this.oneCompensableTen = oneCompensableTen;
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
	public void setIsSubscribe(String isSubscribe) {
		this.isSubscribe = isSubscribe;
	}
	public String getTjInShop() {
		return tjInShop;
	}
	public void setTjInShop(String tjInShop) {
		this.tjInShop = tjInShop;
	}
	public String getOnWindow() {
		return onWindow;
	}
	public void setOnWindow(String onWindow) {
		this.onWindow = onWindow;
	}
	public String getOnProductType() {
		return onProductType;
	}
	public void setOnProductType(String onProductType) {
		this.onProductType = onProductType;
	}
	public String getOnFind() {
		return onFind;
	}
	public void setOnFind(String onFind) {
		this.onFind = onFind;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getCtCount() {
		return ctCount;
	}
	public void setCtCount(String ctCount) {
		this.ctCount = ctCount;
	}
	public String getDisCount() {
		return disCount;
	}
	public void setDisCount(String disCount) {
		this.disCount = disCount;
	}
	public String getSeeCount() {
		return seeCount;
	}
	public void setSeeCount(String seeCount) {
		this.seeCount = seeCount;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPlCount() {
		return plCount;
	}
	public void setPlCount(String plCount) {
		this.plCount = plCount;
	}
	public List<DisDetail> getListPl() {
		return listPl;
	}
	public void setListPl(List<DisDetail> listPl) {
		this.listPl = listPl;
	}
	public Shop getShop() {
		return shop;
	}
	public void setShop(Shop shop) {
		this.shop = shop;
	}
	public List<CombProduct> getListComb() {
		return listComb;
	}
	public void setListComb(List<CombProduct> listComb) {
		this.listComb = listComb;
	}
	public List<Product> getList() {
		return list;
	}
	public void setList(List<Product> list) {
		this.list = list;
	}
	public String getIsCutPrice() {
		return isCutPrice;
	}
	public void setIsCutPrice(String isCutPrice) {
		this.isCutPrice = isCutPrice;
	}
	public String getCutPriceDesc() {
		return cutPriceDesc;
	}
	public void setCutPriceDesc(String cutPriceDesc) {
		this.cutPriceDesc = cutPriceDesc;
	}
	public String getOriPriceDesc() {
		return oriPriceDesc;
	}
	public void setOriPriceDesc(String oriPriceDesc) {
		this.oriPriceDesc = oriPriceDesc;
	}
	public String getPriceDesc() {
		return priceDesc;
	}
	public void setPriceDesc(String priceDesc) {
		this.priceDesc = priceDesc;
	}


	public String getItemTypeName() {
		return itemTypeName;
	}
	public void setItemTypeName(String itemTypeName) {
		this.itemTypeName = itemTypeName;
	}
	public String getSubItemTypeName() {
		return subItemTypeName;
	}
	public void setSubItemTypeName(String subItemTypeName) {
		this.subItemTypeName = subItemTypeName;
	}

	public String getIsJfDk() {
		return isJfDk;
	}
	public void setIsJfDk(String isJfDk) {
		this.isJfDk = isJfDk;
	}

	public String getDataStr() {
		return dataStr;
	}
	public void setDataStr(String dataStr) {
		this.dataStr = dataStr;
	}
	/**
	 * Concatenates every field except dataStr in declaration order; lists print through their
	 * elements' own toString, and null fields appear as the word null.
	 */
	@Override
	public String toString() {
		return "ShopProductDetailQueryResponse [productId=" + productId
				+ ", logo=" + logo + ", price=" + price + ", oriPrice="
				+ oriPrice + ", isCutPrice=" + isCutPrice + ", cutPriceDesc="
				+ cutPriceDesc + ", oriPriceDesc=" + oriPriceDesc
				+ ", priceDesc=" + priceDesc + ", itemTypeName=" + itemTypeName
				+ ", subItemTypeName=" + subItemTypeName + ", isJfDk="
				+ isJfDk + ", productPic=" + productPic + ", productName="
				+ productName + ", productDesc=" + productDesc + ", item="
				+ item + ", itemType=" + itemType + ", subItemType="
				+ subItemType + ", shopInnerType=" + shopInnerType
				+ ", keyWord=" + keyWord + ", jfDk=" + jfDk + ", useTsMsg="
				+ useTsMsg + ", sevenDayTh=" + sevenDayTh
				+ ", oneCompensableTen=" + oneCompensableTen + ", pubStatus="
				+ pubStatus + ", deliveryWay=" + deliveryWay
				+ ", isSubscribe=" + isSubscribe + ", tjInShop=" + tjInShop
				+ ", onWindow=" + onWindow + ", onProductType="
				+ onProductType + ", onFind=" + onFind + ", count=" + count
				+ ", succCount=" + succCount + ", ctCount=" + ctCount
				+ ", disCount=" + disCount + ", seeCount=" + seeCount
				+ ", userId=" + userId + ", plCount=" + plCount + ", listPl="
				+ listPl + ", shop=" + shop + ", listComb=" + listComb
				+ ", list=" + list + "]";
	}


}
