/*
 * Stand-in backend, the shop front and reports (shop!queryShopDetail, queryOrderRecord, queryJfRecord, queryOrderHis,
 * queryAdHis, queryJfHis).
 *
 * Tables of this part (seed/store.json):
 *   "shops"       one row per shop: {"userId", "shopName", "shopDesc", "image" (url or ""), "region" (the address the
 *                 route screen shows), "city", "qrCode" (the url of the shop's QR picture, the order detail's)}. A
 *                 shop's related shops are the other shops of its city. A seeded image "seed:<name>" is replaced at
 *                 start-up by the URL of a stored picture; every shop gets a QR picture (a placeholder) there, and an
 *                 account that registers gets a shop of its own (open). A sub-account's shop is its parent's.
 *   "shopVisits"  what buyers did at a shop, a row a day and kind: {"userId" (the shop), "type" "see" (visits) |
 *                 "sc" (favourites) | "share", "date" "yyyy-MM-dd", "num"}. The seed gives "daysAgo" (0 = today)
 *                 in place of "date"; it is turned into a date at start-up. readTimes / scTimes of a shop are the
 *                 sums of its "see" / "sc" rows.
 *   "jfLedger"    the points ledger: one row for each payment a shop makes for ads or promotions, appended by the
 *                 parts that take them (shop!tsShopAd, shop!tgProduct):
 *                   {"id": "<text, unique in the table>",
 *                    "userId": "<the paying shop>",
 *                    "type": "ad" (tsShopAd) | "tg" (tgProduct) | another kind of paid service,
 *                    "typeName": "<what the history screens show, e.g. 广告投放, 商品推广>",
 *                    "amount": "<the cash paid, yuan, e.g. \"55.0\">",
 *                    "jfAmount": "<the points spent, e.g. \"500\"; \"0\" when none>",
 *                    "tradeTime": "yyyy-MM-dd HH:mm:ss"}
 *                 A new row may take as id String.valueOf(1 + the size of the table). 100 points are worth 1 yuan
 *                 (AdvertiseFragment: cash = price - jf / 100).
 * Tables of other parts read here (missing keys read as empty; no rows, no data):
 *   "products"    (Goods.java) userId, productId, productName, productDesc, productPic[{proUrl}], item[{price, oriPrice}],
 *                 pubStatus, tjInShop, succCount. The shop front's carousel shows the shop's on-shelf goods recommended
 *                 in the shop (pubStatus "1", tjInShop "1"), newest first.
 *   "orders"      (Orders.java) orderId, shopUserId, status ("0" unpaid … "6" closed), amount, payAmount, createTime,
 *                 payTime. A payment received is an order of the shop that was paid and not closed (status "1" to
 *                 "5"); its time is payTime, or createTime when the row has none.
 *   "notes"       (Posts.java) id, userId, msgType ("1" 微帖), msgTitle, content, pic[{proUrl, proDesc}], createTime.
 *                 The shop front shows the shop's 微帖 posts, newest first.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

class Store {
	/** The report strips show at most this many days, ending today. */
	static final int REPORT_DAYS = 28;
	private static final String[] WEEKDAYS = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
	/** A 1×1 PNG, the bytes of every seeded logo. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	private final StubServer s;

	private Store(StubServer s) {
		this.s = s;
		for (JsonElement e : s.table("shops")) {
			JsonObject shop = e.getAsJsonObject();
			if (text(shop, "image").startsWith("seed:")) {
				shop.addProperty("image", s.storeFile(text(shop, "image").substring(5), PNG));
			}
			shop.addProperty("qrCode", s.storeFile("qr" + text(shop, "userId") + ".png", PNG));
		}
		for (JsonElement e : s.table("shopVisits")) {
			JsonObject v = e.getAsJsonObject();
			if (v.has("daysAgo")) {
				v.addProperty("date", LocalDate.now().minusDays(v.remove("daysAgo").getAsInt()).toString());
			}
		}
	}

	static void register(StubServer s) {
		Store st = new Store(s);
		s.route("shop!queryShopDetail", st::queryShopDetail);
		s.route("shop!queryOrderRecord", st::queryOrderRecord);
		s.route("shop!queryJfRecord", st::queryJfRecord);
		s.route("shop!queryOrderHis", st::queryOrderHis);
		s.route("shop!queryAdHis", r -> st.history(r, false));
		s.route("shop!queryJfHis", r -> st.history(r, true));
	}

	/** Opens a shop for a new account: named, in its city, no picture, description or address yet. */
	static void open(StubServer s, String userId, String shopName, String city) {
		JsonObject shop = new JsonObject();
		shop.addProperty("userId", userId);
		shop.addProperty("shopName", shopName);
		for (String key : new String[] { "shopDesc", "image", "region" }) {
			shop.addProperty(key, "");
		}
		shop.addProperty("city", city);
		shop.addProperty("qrCode", s.storeFile("qr" + userId + ".png", PNG));
		s.table("shops").add(shop);
	}

	/** Appends a payment for ads ("ad") or promotions ("tg") to the points ledger. */
	static void ledger(StubServer s, String userId, String type, String typeName, String amount, long jfAmount) {
		JsonArray rows = s.table("jfLedger");
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(rows.size() + 1));
		row.addProperty("userId", userId);
		row.addProperty("type", type);
		row.addProperty("typeName", typeName);
		row.addProperty("amount", amount);
		row.addProperty("jfAmount", String.valueOf(jfAmount));
		row.addProperty("tradeTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
		rows.add(row);
	}

	private JsonObject queryShopDetail(StubServer.Request r) {
		JsonObject user = s.find("users", "userId", r.get("userId", ""));
		String owner = user == null || text(user, "parentUserId").isEmpty() ? r.get("userId", "") : text(user, "parentUserId");
		JsonObject shop = s.find("shops", "userId", owner);
		if (shop == null) {
			return StubServer.fail("2001", "店铺不存在");
		}
		JsonObject o = StubServer.ok();
		o.add("detail", shopDetail(shop));
		JsonArray products = new JsonArray();
		List<JsonObject> goods = rows("products", shop.get("userId").getAsString(), "userId");
		goods.sort(Comparator.comparing((JsonObject p) -> p.get("productId").getAsInt()).reversed());
		for (JsonObject p : goods) {
			if ("1".equals(text(p, "pubStatus")) && "1".equals(text(p, "tjInShop"))) {
				products.add(product(p));
			}
		}
		o.add("listProduct", products);
		List<JsonObject> notes = rows("notes", shop.get("userId").getAsString(), "userId");
		notes.removeIf(n -> !"1".equals(text(n, "msgType")));
		notes.sort(Comparator.comparing((JsonObject n) -> text(n, "createTime")).reversed());
		JsonArray listWt = new JsonArray();
		for (JsonObject n : notes) {
			JsonObject w = new JsonObject();
			for (String key : new String[] { "id", "msgTitle", "content", "createTime" }) {
				w.addProperty(key, text(n, key));
			}
			w.add("pic", n.has("pic") && n.get("pic").isJsonArray() ? n.get("pic") : new JsonArray());
			listWt.add(w);
		}
		o.add("listWt", listWt);
		JsonArray rela = new JsonArray();
		for (JsonElement e : s.table("shops")) {
			JsonObject other = e.getAsJsonObject();
			if (other != shop && text(other, "city").equals(text(shop, "city"))) {
				rela.add(shopDetail(other));
			}
		}
		o.add("listRela", rela);
		return o;
	}

	private JsonObject shopDetail(JsonObject shop) {
		JsonObject d = new JsonObject();
		for (String key : new String[] { "image", "shopName", "shopDesc", "region" }) {
			d.addProperty(key, text(shop, key));
		}
		String id = shop.get("userId").getAsString();
		d.addProperty("readTimes", String.valueOf(visits(id, "see", v -> true)));
		d.addProperty("scTimes", String.valueOf(visits(id, "sc", v -> true)));
		return d;
	}

	/** A products row in the shape of bean.wapi.Product: the cover as logo, the cheapest item's prices (28.0 as "28"). */
	private static JsonObject product(JsonObject p) {
		JsonObject o = new JsonObject();
		o.add("productId", p.get("productId"));
		o.addProperty("productName", text(p, "productName"));
		o.addProperty("productDesc", text(p, "productDesc"));
		JsonArray pics = p.has("productPic") && p.get("productPic").isJsonArray() ? p.getAsJsonArray("productPic") : new JsonArray();
		o.addProperty("logo", pics.size() > 0 ? text(pics.get(0).getAsJsonObject(), "proUrl") : "");
		JsonObject cheapest = null;
		if (p.has("item") && p.get("item").isJsonArray()) {
			for (JsonElement e : p.getAsJsonArray("item")) {
				JsonObject item = e.getAsJsonObject();
				if (cheapest == null || money(item, "price").compareTo(money(cheapest, "price")) < 0) {
					cheapest = item;
				}
			}
		}
		o.addProperty("price", cheapest == null ? "0" : money(cheapest, "price").stripTrailingZeros().toPlainString());
		o.addProperty("oriPrice", cheapest == null ? "0" : money(cheapest, "oriPrice").stripTrailingZeros().toPlainString());
		o.addProperty("succCount", p.has("succCount") ? text(p, "succCount") : "0");
		return o;
	}

	/**
	 * Browse, favourite and share counts of the shop, and its orders, each a day for the last days. A strip starts on
	 * the first day with a record (at most REPORT_DAYS back) and ends today, newest day first; no record, no days.
	 */
	private JsonObject queryOrderRecord(StubServer.Request r) {
		String id = r.get("userId", "");
		JsonObject o = StubServer.ok();
		String[] kinds = { "see", "sc", "share" };
		String[] keys = { "totalA", "totalB", "totalC" };
		for (int k = 0; k < kinds.length; k++) {
			String kind = kinds[k];
			List<String> dates = new ArrayList<>();
			for (JsonObject v : rows("shopVisits", id, "userId")) {
				if (kind.equals(text(v, "type"))) {
					dates.add(text(v, "date"));
				}
			}
			o.add(keys[k], report(visits(id, kind, v -> true), dates, day -> visits(id, kind, v -> day.equals(text(v, "date")))));
		}
		List<JsonObject> orders = rows("orders", id, "shopUserId");
		List<String> dates = new ArrayList<>();
		for (JsonObject order : orders) {
			dates.add(day(text(order, "createTime")));
		}
		o.add("totalD", report(orders.size(), dates, day -> dates.stream().filter(day::equals).count()));
		return o;
	}

	private static JsonObject report(long size, List<String> dates, Function<String, Long> countOn) {
		JsonObject report = new JsonObject();
		report.addProperty("size", String.valueOf(size));
		JsonArray list = new JsonArray();
		LocalDate today = LocalDate.now();
		String first = dates.stream().filter(d -> !d.isEmpty()).min(String::compareTo).orElse(null);
		for (int i = 0; first != null && i < REPORT_DAYS; i++) {
			LocalDate day = today.minusDays(i);
			if (day.toString().compareTo(first) < 0) {
				break;
			}
			JsonObject item = new JsonObject();
			item.addProperty("date", day.format(DateTimeFormatter.ofPattern("MM-dd")));
			item.addProperty("day", WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
			item.addProperty("num", String.valueOf(countOn.apply(day.toString())));
			list.add(item);
		}
		report.add("list", list);
		return report;
	}

	private long visits(String userId, String type, Predicate<JsonObject> which) {
		long n = 0;
		for (JsonObject v : rows("shopVisits", userId, "userId")) {
			if (type.equals(text(v, "type")) && which.test(v)) {
				n += v.get("num").getAsLong();
			}
		}
		return n;
	}

	/**
	 * The points report: A total income (the value of the payments received), B sales income (that of the finished
	 * orders), C received (their cash part), D ad fees (cash in the ledger), E points deducted (the ledger's points in
	 * yuan), F points received from buyers (the value not paid in cash, in points), G the shop's points balance.
	 */
	private JsonObject queryJfRecord(StubServer.Request r) {
		String id = r.get("userId", "");
		JsonObject user = s.find("users", "userId", id);
		if (user == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		BigDecimal total = BigDecimal.ZERO, sales = BigDecimal.ZERO, received = BigDecimal.ZERO;
		for (JsonObject order : paidOrders(id)) {
			total = total.add(money(order, "amount"));
			received = received.add(paid(order));
			if ("4".equals(text(order, "status"))) {
				sales = sales.add(money(order, "amount"));
			}
		}
		BigDecimal fees = BigDecimal.ZERO, points = BigDecimal.ZERO;
		for (JsonObject row : rows("jfLedger", id, "userId")) {
			fees = fees.add(money(row, "amount"));
			points = points.add(money(row, "jfAmount"));
		}
		JsonObject o = StubServer.ok();
		o.addProperty("totalA", yuan(total));
		o.addProperty("totalB", yuan(sales));
		o.addProperty("totalC", yuan(received));
		o.addProperty("totalD", yuan(fees));
		o.addProperty("totalE", yuan(points.movePointLeft(2)));
		o.addProperty("totalF", total.subtract(received).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString());
		o.addProperty("totalG", text(user, "jfBalance"));
		return o;
	}

	/** Payments received: the shop's paid orders, newest first, a page of pageSize. */
	private JsonObject queryOrderHis(StubServer.Request r) {
		List<JsonObject> orders = paidOrders(r.get("userId", ""));
		orders.sort(Comparator.comparing(Store::payTime).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject order : StubServer.page(orders, r, 12)) {
			JsonObject row = new JsonObject();
			row.addProperty("orderId", text(order, "orderId"));
			row.addProperty("tradeTime", payTime(order));
			row.addProperty("amount", yuan(paid(order)));
			list.add(row);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/**
	 * The shop's ledger, newest first, a page of pageSize: every payment for UserService.queryAdHis (ad fees), only
	 * those that spent points for UserService.queryJfHis (points deduction, reads jf too).
	 */
	private JsonObject history(StubServer.Request r, boolean pointsOnly) {
		List<JsonObject> ledger = rows("jfLedger", r.get("userId", ""), "userId");
		if (pointsOnly) {
			ledger.removeIf(row -> money(row, "jfAmount").signum() == 0);
		}
		Collections.reverse(ledger);
		ledger.sort(Comparator.comparing((JsonObject row) -> text(row, "tradeTime")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject row : StubServer.page(ledger, r, 12)) {
			JsonObject h = new JsonObject();
			h.addProperty("id", text(row, "id"));
			h.addProperty("tradeTime", text(row, "tradeTime"));
			h.addProperty("amount", yuan(money(row, "amount")));
			h.addProperty("typeName", text(row, "typeName"));
			h.addProperty("jf", money(row, "jfAmount").stripTrailingZeros().toPlainString());
			list.add(h);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private List<JsonObject> paidOrders(String shopId) {
		List<JsonObject> orders = rows("orders", shopId, "shopUserId");
		orders.removeIf(order -> !text(order, "status").matches("[1-5]"));
		return orders;
	}

	private static String payTime(JsonObject order) {
		return text(order, "payTime").isEmpty() ? text(order, "createTime") : text(order, "payTime");
	}

	/** The cash part of an order: payAmount, or the amount when the row has none. */
	private static BigDecimal paid(JsonObject order) {
		return order.has("payAmount") && !text(order, "payAmount").isEmpty() ? money(order, "payAmount") : money(order, "amount");
	}

	/** The rows of a table whose field equals the value, in table order. */
	private List<JsonObject> rows(String table, String value, String field) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.table(table)) {
			JsonObject row = e.getAsJsonObject();
			if (value.equals(text(row, field))) {
				list.add(row);
			}
		}
		return list;
	}

	private static String text(JsonObject row, String key) {
		return row.has(key) && !row.get(key).isJsonNull() && row.get(key).isJsonPrimitive() ? row.get(key).getAsString() : "";
	}

	private static BigDecimal money(JsonObject row, String key) {
		String v = text(row, key);
		return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
	}

	private static String yuan(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** "yyyy-MM-dd" of a time written "yyyy-MM-dd…" or "yyyyMMdd…"; "" otherwise. */
	private static String day(String time) {
		if (time.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
			return time.substring(0, 10);
		}
		if (time.matches("\\d{8}.*")) {
			return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6, 8);
		}
		return "";
	}
}
