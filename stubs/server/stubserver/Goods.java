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
 *                        "price":number,"oriPrice":number}, ...]: the variants; id "<productId>-<n>"
 *   itemType           [{"id":int,"typeName":"<text>"}]: the business category, exactly one entry
 *   subItemType        [{"id":int,"typeName":"<text>"}, ...]: the sale types; may be []
 *   shopInnerType      [{"styId":"<text>","name":"<text>"}]: the shop's own category ("categories" row),
 *                      [] when in none (the app sends shopInnerType "0" for none)
 *   keyWord, useTsMsg  texts joined by ";" ("" when none)
 *   jfDk               points deduction as text, "" when none (PushToIndexPage: "" = no points exchange)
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
 * Table "promotions": {"userId","productId","salesMould","amount","jfAmount","salesDetail","time"}, from tgProduct,
 * which takes the points from the user's jfBalance and, as tsShopAd does, the cash part from its balance.
 * Read only: "shopRatings" {userId, createTime, readTimes, shopMsCount, shopHJCount, shopServiceCount, shopMzCount}
 * and "productComments" {productId, userLogo, plNick, plContent, time} (the detail's shop and comments); the
 * item-type catalogue "itemTypes" {id, typeName, ...} names the itemType / subItemType ids sent.
 * Seeded pictures: a proUrl that is a bare file name gets stored bytes and its URL at start-up.
 */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

class Goods {
	/** A 1×1 PNG: the bytes behind the seeded product pictures. */
	private static final byte[] PICTURE = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4kGAAAAOUAXG43JsVAAAAAElFTkSuQmCC");

	private final StubServer s;

	private Goods(StubServer s) {
		this.s = s;
		// Seeded pictures name a file; each gets bytes and the URL that serves them.
		for (JsonElement e : s.table("products")) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("productPic")) {
				JsonObject pic = p.getAsJsonObject();
				String url = pic.get("proUrl").getAsString();
				if (!url.isEmpty() && !url.startsWith("http")) {
					pic.addProperty("proUrl", s.storeFile(url, PICTURE));
				}
			}
		}
	}

	static void register(StubServer s) {
		Goods g = new Goods(s);
		s.route("shop!queryProduct", g::queryProduct);
		s.route("shop!queryProductDetail", g::queryProductDetail);
		s.route("shop!delProduct", g::delProduct);
		s.route("shop!editProduct", g::editProduct);
		s.route("shop!setInnerTj", r -> g.setFlag(r, "tjInShop"));
		s.route("shop!setProductPubStatus", r -> g.setFlag(r, "pubStatus"));
		s.route("shop!queryInnerStyleProduct", g::queryInnerStyleProduct);
		s.route("shop!queryShopProStyle", g::queryShopProStyle);
		s.route("shop!manageShopProStyle", g::manageShopProStyle);
		s.route("shop!manageShopStyleIndex", g::manageShopStyleIndex);
		s.route("shop!queryCombProduct", g::queryCombProduct);
		s.route("shop!setCombProduct", g::setCombProduct);
		s.route("shop!tgProduct", g::tgProduct);
	}

	// ---- products ----

	private JsonObject queryProduct(StubServer.Request r) {
		String userId = r.get("userId", "");
		String style = r.get("shopInnerType");
		String pub = r.get("pubStatus");
		String tj = r.get("tjInShop");
		String queryType = r.get("queryType");
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject p : rows("products")) {
			if (!userId.equals(str(p, "userId"))
					|| style != null && !style.equals(styleOf(p))
					|| pub != null && !pub.equals(str(p, "pubStatus"))
					|| tj != null && !tj.equals(str(p, "tjInShop"))
					|| queryType != null && !queryType.equals("1")) {
				continue;
			}
			found.add(p);
		}
		found.sort((a, b) -> Integer.compare(b.get("productId").getAsInt(), a.get("productId").getAsInt()));
		JsonArray list = new JsonArray();
		for (JsonObject p : StubServer.page(found, r, 10)) {
			list.add(listItem(p));
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject queryProductDetail(StubServer.Request r) {
		JsonObject p = product(r.get("productId", ""));
		if (p == null) {
			return StubServer.fail("2001", "商品不存在");
		}
		p.addProperty("seeCount", String.valueOf(Integer.parseInt(str(p, "seeCount")) + 1));
		JsonObject o = StubServer.ok();
		for (java.util.Map.Entry<String, JsonElement> e : p.deepCopy().entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		JsonObject list = listItem(p);
		o.add("logo", list.get("logo"));
		o.add("price", list.get("price"));
		o.add("oriPrice", list.get("oriPrice"));
		JsonObject style = category(str(p, "userId"), styleOf(p));
		o.add("shopInnerType", new JsonArray());
		if (style != null) {
			o.getAsJsonArray("shopInnerType").add(styleRef(style));
		}
		JsonArray combs = new JsonArray();
		for (JsonObject c : rows("combos")) {
			if (c.getAsJsonArray("productIds").contains(p.get("productId"))) {
				combs.add(combo(c));
			}
		}
		o.add("listComb", combs);
		// "看看": the shop's other goods on the shelf, newest first.
		List<JsonObject> others = new ArrayList<>();
		for (JsonObject q : rows("products")) {
			if (q != p && str(q, "userId").equals(str(p, "userId")) && "1".equals(str(q, "pubStatus"))) {
				others.add(q);
			}
		}
		others.sort((a, b) -> Integer.compare(b.get("productId").getAsInt(), a.get("productId").getAsInt()));
		JsonArray kk = new JsonArray();
		for (JsonObject q : others.subList(0, Math.min(9, others.size()))) {
			kk.add(listItem(q));
		}
		o.add("list", kk);
		JsonArray pl = new JsonArray();
		for (JsonObject c : rows("productComments")) {
			if (c.get("productId").getAsInt() == p.get("productId").getAsInt()) {
				JsonObject d = new JsonObject();
				d.add("userLogo", c.get("userLogo"));
				d.add("plNick", c.get("plNick"));
				d.add("plContent", c.get("plContent"));
				pl.add(d);
			}
		}
		o.add("listPl", pl);
		o.addProperty("disCount", String.valueOf(pl.size()));
		o.add("shop", shop(str(p, "userId")));
		return o;
	}

	private JsonObject delProduct(StubServer.Request r) {
		JsonObject p = product(r.get("productId", ""));
		if (p == null) {
			return StubServer.fail("2001", "商品不存在");
		}
		s.table("products").remove(p);
		// A combo keeps the goods left in it while they are still a combo.
		JsonArray combos = s.table("combos");
		for (JsonObject c : rows("combos")) {
			JsonArray ids = c.getAsJsonArray("productIds");
			if (ids.remove(p.get("productId")) && ids.size() < 2) {
				combos.remove(c);
			}
		}
		return StubServer.ok();
	}

	private JsonObject editProduct(StubServer.Request r) {
		JsonObject p = product(r.get("productId", ""));
		if (p == null || !str(p, "userId").equals(r.get("userId", ""))) {
			return StubServer.fail("2001", "商品不存在");
		}
		String error = applyParams(s, p, r);
		return error == null ? StubServer.ok() : StubServer.fail("2002", error);
	}

	/**
	 * Copies the GoodAddRequest parameters present in the request into a product row, each in the row's shape.
	 * Returns null, or what is wrong (and then changes nothing).
	 */
	static String applyParams(StubServer s, JsonObject row, StubServer.Request r) {
		JsonObject changed = new JsonObject();
		try {
			for (String key : new String[] { "productName", "productDesc", "keyWord", "useTsMsg", "jfDk",
					"sevenDayTh", "oneCompensableTen", "pubStatus", "tjInShop", "deliveryWay", "isSubscribe" }) {
				if (r.get(key) != null) {
					changed.addProperty(key, r.get(key));
				}
			}
			if (r.get("productPic") != null) {
				JsonArray pics = new JsonArray();
				for (JsonElement e : JsonParser.parseString(r.get("productPic")).getAsJsonArray()) {
					JsonObject pic = new JsonObject();
					pic.addProperty("proUrl", e.getAsJsonObject().get("proUrl").getAsString());
					pic.addProperty("proDesc", e.getAsJsonObject().has("proDesc")
							? e.getAsJsonObject().get("proDesc").getAsString() : "");
					pics.add(pic);
				}
				changed.add("productPic", pics);
			}
			if (r.get("item") != null) {
				JsonArray items = new JsonArray();
				// New variants are numbered on from the row's own: "<productId>-<n>".
				int n = 0;
				if (row.has("item")) {
					for (JsonElement e : row.getAsJsonArray("item")) {
						String id = e.getAsJsonObject().get("id").getAsString();
						String tail = id.substring(id.lastIndexOf('-') + 1);
						n = tail.matches("\\d{1,9}") ? Math.max(n, Integer.parseInt(tail)) : n;
					}
				}
				for (JsonElement e : JsonParser.parseString(r.get("item")).getAsJsonArray()) {
					JsonObject in = e.getAsJsonObject();
					JsonObject item = new JsonObject();
					item.addProperty("id", in.has("id") ? in.get("id").getAsString()
							: row.get("productId").getAsString() + "-" + (++n));
					item.addProperty("count", in.get("count").getAsInt());
					item.addProperty("itemStyleType", in.get("itemStyleType").getAsString());
					item.addProperty("itemColType", in.get("itemColType").getAsString());
					item.addProperty("price", in.get("price").getAsDouble());
					item.addProperty("oriPrice", in.get("oriPrice").getAsDouble());
					items.add(item);
				}
				changed.add("item", items);
			}
		} catch (RuntimeException e) {
			return "商品信息格式不正确";
		}
		if (r.get("itemType") != null) {
			JsonArray types = new JsonArray();
			types.add(itemType(s, r.get("itemType")));
			changed.add("itemType", types);
		}
		if (r.get("subItemType") != null) {
			JsonArray types = new JsonArray();
			for (String id : r.get("subItemType").split(";")) {
				if (!id.isEmpty()) {
					types.add(itemType(s, id));
				}
			}
			changed.add("subItemType", types);
		}
		if (r.get("shopInnerType") != null) {
			JsonArray styles = new JsonArray();
			String styId = r.get("shopInnerType");
			if (!styId.isEmpty() && !styId.equals("0")) {
				JsonObject style = null;
				for (JsonElement e : s.table("categories")) {
					JsonObject c = e.getAsJsonObject();
					if (c.get("styId").getAsString().equals(styId) && c.get("userId").getAsString().equals(str(row, "userId"))) {
						style = c;
					}
				}
				if (style == null) {
					return "分类不存在";
				}
				styles.add(styleRef(style));
			}
			changed.add("shopInnerType", styles);
		}
		for (java.util.Map.Entry<String, JsonElement> e : changed.entrySet()) {
			row.add(e.getKey(), e.getValue());
		}
		return null;
	}

	/** {id, typeName} of an item type from the catalogue ("itemTypes"); the name is "" for an id not in it. */
	private static JsonObject itemType(StubServer s, String id) {
		JsonObject t = new JsonObject();
		t.addProperty("id", Integer.parseInt(id.trim()));
		JsonObject known = s.find("itemTypes", "id", id.trim());
		t.addProperty("typeName", known == null ? "" : known.get("typeName").getAsString());
		return t;
	}

	/** Sets a "1"/"0" flag on the listed goods of the user (setInnerTj, setProductPubStatus). */
	private JsonObject setFlag(StubServer.Request r, String flag) {
		String value = r.get(flag, "");
		if (!value.equals("1") && !value.equals("0")) {
			return StubServer.fail("2003", "参数错误");
		}
		List<JsonObject> goods = new ArrayList<>();
		for (String id : r.get("productId", "").split(",")) {
			JsonObject p = product(id);
			if (p == null || !str(p, "userId").equals(r.get("userId", ""))) {
				return StubServer.fail("2001", "商品不存在");
			}
			goods.add(p);
		}
		for (JsonObject p : goods) {
			p.addProperty(flag, value);
		}
		return StubServer.ok();
	}

	/** The Product list shape of a row (bean.wapi.Product). */
	private static JsonObject listItem(JsonObject p) {
		JsonObject o = new JsonObject();
		o.add("productId", p.get("productId"));
		JsonArray pics = p.getAsJsonArray("productPic");
		o.addProperty("logo", pics.size() > 0 ? pics.get(0).getAsJsonObject().get("proUrl").getAsString() : "");
		o.add("productName", p.get("productName"));
		o.add("productDesc", p.get("productDesc"));
		JsonObject cheapest = null;
		for (JsonElement e : p.getAsJsonArray("item")) {
			if (cheapest == null || e.getAsJsonObject().get("price").getAsDouble() < cheapest.get("price").getAsDouble()) {
				cheapest = e.getAsJsonObject();
			}
		}
		o.addProperty("price", cheapest == null ? "0" : money(cheapest.get("price").getAsDouble()));
		o.addProperty("oriPrice", cheapest == null ? "0" : money(cheapest.get("oriPrice").getAsDouble()));
		o.add("succCount", p.get("succCount"));
		return o;
	}

	private static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	private JsonObject product(String id) {
		return s.find("products", "productId", id.trim());
	}

	/** The styId of a row's shop category, "0" when it is in none. */
	private static String styleOf(JsonObject p) {
		JsonArray a = p.getAsJsonArray("shopInnerType");
		return a == null || a.size() == 0 ? "0" : a.get(0).getAsJsonObject().get("styId").getAsString();
	}

	/** The shop front shown with a product: name and logo from the owner's account, the rest from "shopRatings". */
	private JsonObject shop(String userId) {
		JsonObject u = s.find("users", "userId", userId);
		JsonObject rating = s.find("shopRatings", "userId", userId);
		JsonObject o = new JsonObject();
		o.addProperty("shopLogo", u == null ? "" : str(u, "image"));
		o.addProperty("shopName", u == null ? "" : str(u, "nick"));
		for (String key : new String[] { "createTime", "readTimes", "shopMsCount", "shopHJCount", "shopServiceCount",
				"shopMzCount" }) {
			o.addProperty(key, rating == null ? "0" : str(rating, key));
		}
		return o;
	}

	// ---- categories ----

	private List<JsonObject> categories(String userId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject c : rows("categories")) {
			if (str(c, "userId").equals(userId)) {
				list.add(c);
			}
		}
		return list;
	}

	private JsonObject category(String userId, String styId) {
		for (JsonObject c : categories(userId)) {
			if (str(c, "styId").equals(styId)) {
				return c;
			}
		}
		return null;
	}

	private static JsonObject styleRef(JsonObject c) {
		JsonObject o = new JsonObject();
		o.add("styId", c.get("styId"));
		o.add("name", c.get("name"));
		return o;
	}

	/** The categories with their goods counts, then "未分类" (styId "0") for the goods in none. */
	private JsonObject queryInnerStyleProduct(StubServer.Request r) {
		String userId = r.get("userId", "");
		JsonArray list = new JsonArray();
		List<JsonObject> styles = categories(userId);
		JsonObject none = new JsonObject();
		none.addProperty("styId", "0");
		none.addProperty("name", "未分类");
		styles.add(none);
		for (JsonObject c : styles) {
			int count = 0;
			for (JsonObject p : rows("products")) {
				if (str(p, "userId").equals(userId) && styleOf(p).equals(str(c, "styId"))) {
					count++;
				}
			}
			JsonObject o = styleRef(c);
			o.addProperty("count", String.valueOf(count));
			list.add(o);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject queryShopProStyle(StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject c : categories(r.get("userId", ""))) {
			list.add(styleRef(c));
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/** Each element: status "0" deletes styId; "1" with styId renames it; "1" without creates one, last. */
	private JsonObject manageShopProStyle(StubServer.Request r) {
		String userId = r.get("userId", "");
		JsonArray changes;
		try {
			changes = JsonParser.parseString(r.get("shopStyle", "")).getAsJsonArray();
		} catch (RuntimeException e) {
			return StubServer.fail("2003", "参数错误");
		}
		for (JsonElement e : changes) {
			JsonObject c = e.getAsJsonObject();
			String styId = c.has("styId") ? c.get("styId").getAsString() : "";
			String name = c.has("name") ? c.get("name").getAsString().trim() : "";
			if (c.has("status") && c.get("status").getAsString().equals("0")) {
				JsonObject old = category(userId, styId);
				if (old == null) {
					return StubServer.fail("2004", "分类不存在");
				}
				s.table("categories").remove(old);
				// Its goods are left in no category.
				for (JsonObject p : rows("products")) {
					if (str(p, "userId").equals(userId) && styleOf(p).equals(styId)) {
						p.add("shopInnerType", new JsonArray());
					}
				}
			} else if (name.isEmpty()) {
				return StubServer.fail("2005", "请输入分类名称");
			} else if (!styId.isEmpty()) {
				JsonObject old = category(userId, styId);
				if (old == null) {
					return StubServer.fail("2004", "分类不存在");
				}
				old.addProperty("name", name);
			} else {
				int max = 0;
				for (JsonObject o : rows("categories")) {
					max = Math.max(max, Integer.parseInt(str(o, "styId")));
				}
				JsonObject n = new JsonObject();
				n.addProperty("styId", String.valueOf(max + 1));
				n.addProperty("userId", userId);
				n.addProperty("name", name);
				s.table("categories").add(n);
			}
		}
		return StubServer.ok();
	}

	/** Puts the user's categories in the order given; ids not among them (such as "0") are passed over. */
	private JsonObject manageShopStyleIndex(StubServer.Request r) {
		String userId = r.get("userId", "");
		List<JsonObject> mine = categories(userId);
		List<JsonObject> order = new ArrayList<>();
		for (String id : r.get("styId", "").split(",")) {
			JsonObject c = category(userId, id.trim());
			if (c != null && !order.contains(c)) {
				order.add(c);
			}
		}
		for (JsonObject c : mine) {
			if (!order.contains(c)) {
				order.add(c);
			}
		}
		// The user's rows take their new order in the slots they held.
		JsonArray table = s.table("categories");
		int next = 0;
		for (int i = 0; i < table.size(); i++) {
			if (str(table.get(i).getAsJsonObject(), "userId").equals(userId)) {
				table.set(i, order.get(next++));
			}
		}
		return StubServer.ok();
	}

	// ---- combos ----

	private JsonObject combo(JsonObject c) {
		JsonObject o = new JsonObject();
		o.add("id", c.get("id"));
		o.add("combName", c.get("combName"));
		o.add("priceDiscount", c.get("priceDiscount"));
		JsonArray goods = new JsonArray();
		for (JsonElement id : c.getAsJsonArray("productIds")) {
			JsonObject p = product(id.getAsString());
			if (p != null) {
				goods.add(listItem(p));
			}
		}
		o.add("listProduct", goods);
		return o;
	}

	private JsonObject queryCombProduct(StubServer.Request r) {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonObject c : rows("combos")) {
			if (str(c, "userId").equals(r.get("userId", ""))) {
				mine.add(c);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject c : StubServer.page(mine, r, 10)) {
			list.add(combo(c));
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/** status "0" deletes combId; "1" with combId changes its discount (and goods); "1" without makes a combo. */
	private JsonObject setCombProduct(StubServer.Request r) {
		String userId = r.get("userId", "");
		JsonObject c = null;
		if (r.get("combId") != null) {
			for (JsonObject o : rows("combos")) {
				if (str(o, "id").equals(r.get("combId")) && str(o, "userId").equals(userId)) {
					c = o;
				}
			}
			if (c == null) {
				return StubServer.fail("2006", "套餐不存在");
			}
		}
		if ("0".equals(r.get("status"))) {
			if (c == null) {
				return StubServer.fail("2006", "套餐不存在");
			}
			s.table("combos").remove(c);
			return StubServer.ok();
		}
		JsonArray ids = null;
		if (r.get("productId") != null) {
			ids = new JsonArray();
			for (String id : r.get("productId").split(",")) {
				JsonObject p = product(id);
				if (p == null || !str(p, "userId").equals(userId)) {
					return StubServer.fail("2001", "商品不存在");
				}
				if (!ids.contains(p.get("productId"))) {
					ids.add(p.get("productId"));
				}
			}
			if (ids.size() < 2 || ids.size() > 3) {
				return StubServer.fail("2007", "套餐须含2至3项产品");
			}
		}
		Double discount = null;
		if (r.get("priceDiscount") != null) {
			try {
				discount = Double.valueOf(r.get("priceDiscount"));
			} catch (NumberFormatException e) {
				discount = -1.0;
			}
			if (!(discount > 0 && discount <= 1)) {
				return StubServer.fail("2008", "折扣格式不正确");
			}
		}
		if (c == null) {
			if (r.get("combName", "").trim().isEmpty() || ids == null || discount == null) {
				return StubServer.fail("2003", "参数错误");
			}
			int max = 0;
			for (JsonObject o : rows("combos")) {
				max = Math.max(max, o.get("id").getAsInt());
			}
			c = new JsonObject();
			c.addProperty("id", max + 1);
			c.addProperty("userId", userId);
			c.addProperty("combName", r.get("combName").trim());
			s.table("combos").add(c);
		}
		if (discount != null) {
			c.addProperty("priceDiscount", discount);
		}
		if (ids != null) {
			c.add("productIds", ids);
		}
		return StubServer.ok();
	}

	// ---- promotion ----

	/**
	 * Pays a promotion: jfAmount is taken from the user's jfBalance, amount (the cash part) from its balance; the push
	 * is kept in "promotions" and the points ledger (Store.java).
	 */
	private JsonObject tgProduct(StubServer.Request r) {
		JsonObject u = s.find("users", "userId", r.get("userId", ""));
		JsonObject p = product(r.get("productId", ""));
		if (u == null || p == null || !str(p, "userId").equals(str(u, "userId"))) {
			return StubServer.fail("2001", "商品不存在");
		}
		double points;
		try {
			points = Double.parseDouble(r.get("jfAmount", "0"));
			Double.parseDouble(r.get("amount", "0"));
		} catch (NumberFormatException e) {
			return StubServer.fail("2003", "参数错误");
		}
		long balance = Math.round(Double.parseDouble(str(u, "jfBalance").isEmpty() ? "0" : str(u, "jfBalance")));
		if (points < 0 || points > balance) {
			return StubServer.fail("2009", "积分不足");
		}
		JsonObject refused = Settings.payFromBalance(u, r.get("amount", "0"));
		if (refused != null) {
			return refused;
		}
		u.addProperty("jfBalance", String.valueOf(balance - Math.round(points)));
		JsonObject t = new JsonObject();
		t.add("userId", u.get("userId"));
		t.add("productId", p.get("productId"));
		t.addProperty("salesMould", r.get("salesMould", ""));
		t.addProperty("amount", r.get("amount", "0"));
		t.addProperty("jfAmount", String.valueOf(Math.round(points)));
		t.addProperty("salesDetail", r.get("salesDetail", ""));
		t.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		s.table("promotions").add(t);
		Store.ledger(s, str(u, "userId"), "tg", "商品推广", r.get("amount", "0"), Math.round(points));
		return StubServer.ok();
	}

	// ---- helpers ----

	private List<JsonObject> rows(String table) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.table(table)) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}
}
