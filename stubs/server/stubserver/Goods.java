/*
 * Stand-in backend, goods, categories, recommendations, shelf, combos and promotion (shop!queryProduct, queryProductDetail, delProduct, editProduct, ...).
 *
 * Table "products": one row per good, dish or film, stored in the shape shop!queryProductDetail returns and
 * GoodEditBean.parse / DishEditBean.parse / MovieEditBean.parse_2 read (every key below is always present, since
 * those parsers stop at the first missing one):
 *   productId          int, unique; a new row takes 1 + the largest productId in the table
 *   userId             the owning shop's userId ("1001"); every list filters on it
 *   productType        "1" good (shop!addProduct), "2" dish (addDishes), "3" film (addFilm)
 *   productName, productDesc       text
 *   productPic         [{"proUrl":"<url>","proDesc":"<text>"}, ...], the first is the cover; may be []
 *   item               [{"id":"<text>","count":int,"itemStyleType":"<size>","itemColType":"<colour>",
 *                        "price":number,"oriPrice":number}, ...]: the variants; ids unique in the table
 *   itemType           [{"id":int,"typeName":"<text>"}]: the business category, exactly one entry
 *   subItemType        [{"id":int,"typeName":"<text>"}, ...]: the sale types; may be []
 *   shopInnerType      [{"styId":"<text>","name":"<text>"}]: the shop's own category ("categories" row),
 *                      [] when in none (the app sends shopInnerType "0" for none)
 *   keyWord, useTsMsg  texts joined by ";" ("" when none)
 *   jfDk               points deduction as text ("0" when none)
 *   sevenDayTh, oneCompensableTen, pubStatus (on shelf), tjInShop (recommended in shop)   "1" / "0"
 *   deliveryWay        "1" on the spot, "2" free delivery, "3" charged delivery, "4" fetched at the shop
 *   isSubscribe        "0" no booking needed, "1" booking needed
 *   succCount, seeCount       counts as text ("0" for a new row)
 *   film               films only: {"id":int,"filmName":"<text>","onTimeDesc":"<times joined by ;>"}
 * Never stored, worked out in the replies: the list fields of bean.wapi.Product (logo = the first proUrl or "",
 * price / oriPrice = those of the cheapest item, "0" without items), the shopInnerType name (from "categories"),
 * listComb, list, shop, listPl, disCount.
 * shop!queryProduct filters: userId, shopInnerType (a styId; "0" = in no category), pubStatus, tjInShop,
 * queryType ("1" = the shop's products: every productType); newest (largest productId) first, pages of pageSize.
 * shop!editProduct (routed here) is a partial update: only the parameters sent change the row, each turned
 * into the shape above by applyParams, which shop!addProduct and the others may share.
 *
 * Table "categories": {"styId":"<text>","userId":"1001","name":"<text>"}, in the shop's display order.
 * Table "combos": {"id":int,"userId":"1001","combName":"<text>","priceDiscount":number,"productIds":[int, ...]}.
 * Table "promotions": {"userId","productId","salesMould","amount","jfAmount","salesDetail","time"}, from tgProduct.
 */
package stubserver;

class Goods {

	static void register(StubServer s) {
	}
}
