/*
 * Response bean for one product's detail page: identity, prices and their display texts, flags,
 * counters, category lists, a picture list, combination products, a DisDetail list, a Film and the
 * owning Shop. Nearly every scalar is a String, so flags and numbers arrive as text and must be
 * parsed before comparison or arithmetic. No method derives one field from another, and each
 * getter returns exactly what its setter last stored. List getters return the stored List itself,
 * not a copy, so changes made through it are seen by every holder of this object.
 */
package cn.soltera.wc.shopapp.bean.wapi;

import cn.soltera.wc.shopapp.bean.APIResponse;

import java.util.List;

public class ShopProductDetailQueryResponse extends APIResponse {
    /**
     * The only primitive field: it reads 0 until set, while every other field reads null.
     */
    private int productId;// 商品ID
    /**
     * isSc and the other is/on fields are Strings, not booleans, so a check must compare text, and
     * null is a third possible state besides the two expected values.
     */
    private String isSc;// 是否收藏
    private String logo;// 产品图片
    /**
     * Kept apart from cutPriceDesc; nothing here ties this flag to whether that text is filled.
     */
    private String isCutPrice;
    private String isJfDk;// 积分抵扣
    private List<Pic> productPic;// 产品缩略图
    private String productName;// 产品名字
    private String productDesc;// 产品描述
    private String useTsMsg;// 使用条件
    private String onWindow;// 是否显示橱窗
    private String onProductType;
    private String onFind;
    /**
     * These counters are plain strings, so an empty or non-numeric value passes through unchecked;
     * compared as text, "9" sorts after "10", so parse before summing or sorting.
     */
    private String count;
    private String succCount;
    private String ctCount;
    private String disCount;
    private String seeCount;
    private String plCount;
    /**
     * price and oriPrice hold the values as text, while priceDesc, oriPriceDesc and cutPriceDesc
     * are separate display strings; setting a price does not refresh its description.
     */
    private String price;
    private String oriPrice;
    private String cutPriceDesc;
    private String oriPriceDesc;
    private String priceDesc;
    /**
     * itemTypeName and subItemTypeName are stored independently of the itemType and subItemType
     * lists and are never looked up from them.
     */
    private String itemTypeName;
    private String subItemTypeName;
    private List<Item> item;
    /**
     * Both category lists use the ItemType element type, so only the field name tells the
     * top-level list from the sub list.
     */
    private List<ItemType> itemType;// 商品类型
    private List<ItemType> subItemType;// 商品子类型
    /**
     * Holds ShopStyle entries, a different element type from the two ItemType lists above.
     */
    private List<ShopStyle> shopInnerType;

    private String keyWord;
    /**
     * isJfDk and jfDk are two separate fields with their own accessors; writing one leaves the
     * other as it was.
     */
    private String jfDk;
    private String sevenDayTh;//七天退货
    private String oneCompensableTen;
    private String pubStatus;
    private String dataStr;
    private String deliveryWay;//货运方式
    private String isSubscribe;//1 允许预购  0 否
    private List<CombProduct> listComb;// 组合商品
    private Film film;
    private List<DisDetail> listPl;

    private String userId;//成为销售员时的用户id
    private String productType;//产品类型
    private String tjInShop;//是否在店铺中推荐

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getIsSc() {
        return isSc;
    }

    public void setIsSc(String isSc) {
        this.isSc = isSc;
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

    public List<Pic> getProductPic() {
        return productPic;
    }

    public void setProductPic(List<Pic> productPic) {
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

    public String getSuccCount() {
        return succCount;
    }

    public void setSuccCount(String succCount) {
        this.succCount = succCount;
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

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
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

    /**
     * Declared below its accessors; Java lets methods use a field wherever it sits in the class
     * body.
     */
    private Shop shop;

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

    /**
     * Like shop, this Product list is declared after the methods that use it, and it is separate
     * from the entries held in listComb.
     */
    private List<Product> list;

    public Film getFilm() {
        return film;
    }

    public void setFilm(Film film) {
        this.film = film;
    }

    public String getDataStr() {
        return dataStr;
    }

    public void setDataStr(String dataStr) {
        this.dataStr = dataStr;
    }
}
