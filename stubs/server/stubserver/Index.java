/*
 * Stand-in backend, the index page (user!indexQuery, user!indexAdQuery). Both are asked with the common parameters only.
 *
 * Table "indexAds": {"id","logo"} the banners user!indexAdQuery answers, in the order shown; a seeded logo that is a bare
 * file name gets stored bytes and its URL at start-up.
 * Table "indexColumns": {"style","titleName","order","size"[,"tjInShop"]} the columns in the order sent. Their products
 * are worked out at each call from the goods on the shelf (the "products" rows with pubStatus "1", of every shop;
 * none while that table is absent): only those whose tjInShop equals the column's, when it has one; "order" "new" =
 * newest (largest productId) first, "sales" = most sold (succCount) first; at most "size" of them. Each product is
 * sent as {"logo","price"}: the first proUrl or "", and the price of the cheapest item ("0" without items).
 */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class Index {
	/** A 1×1 PNG: the bytes behind the seeded banners. */
	private static final byte[] PICTURE = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGN4kGAAAAOUAXG43JsVAAAAAElFTkSuQmCC");

	private final StubServer s;

	private Index(StubServer s) {
		this.s = s;
		for (JsonElement e : s.table("indexAds")) {
			JsonObject ad = e.getAsJsonObject();
			String logo = ad.get("logo").getAsString();
			if (!logo.isEmpty() && !logo.startsWith("http")) {
				ad.addProperty("logo", s.storeFile(logo, PICTURE));
			}
		}
	}

	static void register(StubServer s) {
		Index i = new Index(s);
		s.route("user!indexAdQuery", i::indexAdQuery);
		s.route("user!indexQuery", i::indexQuery);
	}

	private JsonObject indexAdQuery(StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("indexAds")) {
			list.add(banner(e.getAsJsonObject().get("logo").getAsString()));
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject indexQuery(StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("indexColumns")) {
			JsonObject c = e.getAsJsonObject();
			List<JsonObject> found = new ArrayList<>();
			for (JsonElement p : s.db.has("products") ? s.table("products") : new JsonArray()) {
				JsonObject product = p.getAsJsonObject();
				if ("1".equals(str(product, "pubStatus"))
						&& (!c.has("tjInShop") || str(c, "tjInShop").equals(str(product, "tjInShop")))) {
					found.add(product);
				}
			}
			Comparator<JsonObject> order = "sales".equals(str(c, "order"))
					? Comparator.comparingInt(p -> Integer.parseInt(str(p, "succCount")))
					: Comparator.comparingInt(p -> p.get("productId").getAsInt());
			found.sort(order.reversed());
			JsonArray products = new JsonArray();
			for (JsonObject p : found.subList(0, Math.min(found.size(), c.get("size").getAsInt()))) {
				products.add(product(p));
			}
			JsonObject column = new JsonObject();
			column.add("style", c.get("style"));
			column.add("titleName", c.get("titleName"));
			column.add("listProduct", products);
			list.add(column);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private static JsonObject banner(String logo) {
		JsonObject o = new JsonObject();
		o.addProperty("logo", logo);
		return o;
	}

	/** A product as a column lists it: its cover picture and the price of its cheapest item. */
	private static JsonObject product(JsonObject p) {
		JsonArray pics = p.getAsJsonArray("productPic");
		Double cheapest = null;
		for (JsonElement e : p.getAsJsonArray("item")) {
			double price = e.getAsJsonObject().get("price").getAsDouble();
			if (cheapest == null || price < cheapest) {
				cheapest = price;
			}
		}
		JsonObject o = new JsonObject();
		o.addProperty("logo", pics.size() > 0 ? str(pics.get(0).getAsJsonObject(), "proUrl") : "");
		o.addProperty("price", cheapest == null ? "0" : money(cheapest));
		return o;
	}

	private static String money(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}
}
