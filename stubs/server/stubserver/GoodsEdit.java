/*
 * Stand-in backend, adding and editing goods, dishes and films (shop!addProduct, editProduct, addDishes, editDishes, addFilm, editFilm, queryFilm).
 *
 * The adds store a new row in "products" in the format documented in Goods.java (productType "1" good, "2" dish,
 * "3" film), the edits change the named row; both take the parameters through Goods.applyParams, so
 * shop!queryProduct and shop!queryProductDetail return what was sent. shop!editProduct is routed in Goods.java.
 * A film row also carries film {id, filmName, onTimeDesc}: the film chosen from "films" (filmId) and the
 * play times sent (onTimeDesc, joined by ";").
 *
 * Table "films": the film catalogue shop!queryFilm pages through, rows as bean.wapi.Film
 * {id:int, productId:int, filmName, hbLogo, dyName, zyName, regionArea, styleDesc, onDate, dyTime, dyDesc,
 * xhCount:int, plCount:int, score:number, status:int, city, onTimeDesc (the release date shown as "…上映")}.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class GoodsEdit {
	private final StubServer s;

	private GoodsEdit(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		GoodsEdit g = new GoodsEdit(s);
		s.route("shop!addProduct", r -> g.add(r, "1"));
		s.route("shop!addDishes", r -> g.add(r, "2"));
		s.route("shop!editDishes", g::edit);
		s.route("shop!addFilm", r -> g.add(r, "3"));
		s.route("shop!editFilm", g::edit);
		s.route("shop!queryFilm", g::queryFilm);
	}

	/**
	 * A new row of the user's: what is not sent takes the value of a new good, the business category the shop's (a
	 * registered account has none until the form sends one).
	 */
	private JsonObject add(StubServer.Request r, String productType) {
		JsonObject user = s.find("users", "userId", r.get("userId", ""));
		if (user == null) {
			return StubServer.fail("2101", "用户不存在");
		}
		int max = 0;
		for (JsonElement e : s.table("products")) {
			max = Math.max(max, e.getAsJsonObject().get("productId").getAsInt());
		}
		JsonObject row = new JsonObject();
		row.addProperty("productId", max + 1);
		row.add("userId", user.get("userId"));
		row.addProperty("productType", productType);
		for (String key : new String[] { "productName", "productDesc", "keyWord", "useTsMsg", "jfDk" }) {
			row.addProperty(key, "");
		}
		row.add("productPic", new JsonArray());
		row.add("item", new JsonArray());
		row.add("subItemType", new JsonArray());
		row.add("shopInnerType", new JsonArray());
		for (String key : new String[] { "sevenDayTh", "oneCompensableTen", "pubStatus", "tjInShop",
				"deliveryWay", "isSubscribe", "succCount", "seeCount" }) {
			row.addProperty(key, "0");
		}
		StubServer.Request params = r;
		if (r.get("itemType") == null && user.get("itemType").getAsString().isEmpty()) {
			return StubServer.fail("2002", "请选择所属行业分类");
		}
		if (r.get("itemType") == null) {
			params = new StubServer.Request();
			params.params.putAll(r.params);
			params.params.put("itemType", user.get("itemType").getAsString());
		}
		String error = apply(row, params);
		if (error != null) {
			return StubServer.fail("2002", error);
		}
		s.table("products").add(row);
		return StubServer.ok();
	}

	/** Changes the parameters sent of one of the user's rows. */
	private JsonObject edit(StubServer.Request r) {
		JsonObject row = s.find("products", "productId", r.get("productId", "").trim());
		if (row == null || !row.get("userId").getAsString().equals(r.get("userId", ""))) {
			return StubServer.fail("2001", "商品不存在");
		}
		String error = apply(row, r);
		return error == null ? StubServer.ok() : StubServer.fail("2002", error);
	}

	/** Goods.applyParams, and for a film row its film; returns what is wrong (and then changes nothing), or null. */
	private String apply(JsonObject row, StubServer.Request r) {
		JsonObject film = null;
		if ("3".equals(row.get("productType").getAsString())) {
			film = row.has("film") ? row.getAsJsonObject("film").deepCopy() : new JsonObject();
			if (r.get("filmId") != null) {
				JsonObject known = s.find("films", "id", r.get("filmId").trim());
				if (known == null) {
					return "影讯不存在";
				}
				film.add("id", known.get("id"));
				film.add("filmName", known.get("filmName"));
			}
			if (!film.has("id")) {
				return "请选择关联影讯";
			}
			film.addProperty("onTimeDesc", r.get("onTimeDesc") != null ? r.get("onTimeDesc")
					: film.has("onTimeDesc") ? film.get("onTimeDesc").getAsString() : "");
		}
		String error = Goods.applyParams(s, row, r);
		if (error == null && film != null) {
			row.add("film", film);
		}
		return error;
	}

	/** The films of a city with a status, in catalogue order, pages of pageSize. */
	private JsonObject queryFilm(StubServer.Request r) {
		String city = r.get("city");
		String status = r.get("status");
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : s.table("films")) {
			JsonObject f = e.getAsJsonObject();
			if ((city == null || city.equals(f.get("city").getAsString()))
					&& (status == null || status.equals(f.get("status").getAsString()))) {
				found.add(f);
			}
		}
		JsonArray list = new JsonArray();
		for (JsonObject f : StubServer.page(found, r, 12)) {
			list.add(f.deepCopy());
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}
}
