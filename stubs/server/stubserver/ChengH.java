/*
 * Stand-in backend, the 城惠 feed and ads (shop!queryChengH, joinChengH, queryChengHDetail, queryShopAdConfig, tsShopAd, queryItem).
 * Seeded from seed/chengh.json: "chengH" (entries with their likes "zan", joins "cr" and comments, each comment with
 * the count of its likes "zaCount"), "chengHUsers" (the community members who are not accounts in "users"),
 * "itemTypes" (the catalogue of item types of every salesMould) and "shopAdConfig" (link prices per city). tsShopAd
 * takes the cash part from the balance (Settings.payFromBalance) and records into "shopAds" and the points ledger
 * (Store.java).
 */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

class ChengH {
	private final StubServer s;

	private ChengH(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		// The entries' pictures are shown, so their files are served: each seeded name becomes the URL of a small picture.
		int n = 0;
		for (JsonElement e : s.table("chengH")) {
			JsonArray urls = new JsonArray();
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("pic")) {
				urls.add(s.storeFile(p.getAsString(), picture(n++)));
			}
			e.getAsJsonObject().add("pic", urls);
		}
		ChengH c = new ChengH(s);
		s.route("shop!queryChengH", c::queryChengH);
		s.route("shop!joinChengH", c::joinChengH);
		s.route("shop!queryChengHDetail", c::queryChengHDetail);
		s.route("shop!queryItem", c::queryItem);
		s.route("shop!queryShopAdConfig", c::queryShopAdConfig);
		s.route("shop!tsShopAd", c::tsShopAd);
	}

	private static byte[] picture(int n) {
		BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB(n * 0.17f, 0.6f, 0.9f);
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A person by id: a merchant account from "users", else a member from "chengHUsers"; null if neither. */
	private JsonObject person(String id) {
		JsonObject u = s.find("users", "userId", id);
		if (u != null) {
			JsonObject p = new JsonObject();
			p.addProperty("id", id);
			p.addProperty("userName", str(u, "username"));
			p.addProperty("nick", str(u, "nick"));
			p.addProperty("image", str(u, "image"));
			p.addProperty("gender", str(u, "gender"));
			p.addProperty("city", str(u, "city"));
			return p;
		}
		return s.find("chengHUsers", "id", id);
	}

	/** The UserDetail rows of the people who did each action in the list (joins). */
	private JsonArray userDetails(JsonArray actions) {
		JsonArray out = new JsonArray();
		for (JsonElement e : actions) {
			JsonObject p = person(str(e.getAsJsonObject(), "userId"));
			if (p != null) {
				JsonObject d = new JsonObject();
				for (String key : new String[] { "id", "userName", "image", "nick", "gender" }) {
					d.addProperty(key, str(p, key));
				}
				out.add(d);
			}
		}
		return out;
	}

	private static boolean has(JsonArray actions, String userId) {
		for (JsonElement e : actions) {
			if (str(e.getAsJsonObject(), "userId").equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject action(String userId) {
		JsonObject a = new JsonObject();
		a.addProperty("userId", userId);
		a.addProperty("createTime", now());
		return a;
	}

	private JsonObject queryChengH(StubServer.Request r) {
		String userId = r.get("userId", "");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : s.table("chengH")) {
			rows.add(e.getAsJsonObject());
		}
		rows.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
		JsonArray list = new JsonArray();
		for (JsonObject row : StubServer.page(rows, r, 12)) {
			JsonObject d = new JsonObject();
			for (String key : new String[] { "id", "msgTitle", "content", "time", "city" }) {
				d.addProperty(key, str(row, key));
			}
			d.add("pic", row.getAsJsonArray("pic").deepCopy());
			d.addProperty("zaCount", String.valueOf(row.getAsJsonArray("zan").size()));
			d.addProperty("disCount", String.valueOf(row.getAsJsonArray("comments").size()));
			d.addProperty("isZan", has(row.getAsJsonArray("zan"), userId) ? "1" : "0");
			d.addProperty("isCr", has(row.getAsJsonArray("cr"), userId) ? "1" : "0");
			d.add("userId", userDetails(row.getAsJsonArray("cr")));
			list.add(d);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/** op "1" likes the entry; a content comments on it; neither joins it. */
	private JsonObject joinChengH(StubServer.Request r) {
		String userId = r.get("userId", "");
		if (person(userId) == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonObject row = s.find("chengH", "id", r.get("id", ""));
		if (row == null) {
			return StubServer.fail("1501", "该城惠不存在");
		}
		if ("1".equals(r.get("op"))) {
			if (has(row.getAsJsonArray("zan"), userId)) {
				return StubServer.fail("1502", "您已经赞过了");
			}
			row.getAsJsonArray("zan").add(action(userId));
		} else if (r.get("content") != null) {
			JsonObject c = action(userId);
			c.addProperty("content", r.get("content"));
			c.addProperty("zaCount", "0");
			row.getAsJsonArray("comments").add(c);
		} else {
			if (has(row.getAsJsonArray("cr"), userId)) {
				return StubServer.fail("1503", "您已经参与了");
			}
			row.getAsJsonArray("cr").add(action(userId));
		}
		return StubServer.ok();
	}

	/** The actions of a list as TalkRecord rows, newest first. */
	private JsonArray talkRecords(JsonArray actions) {
		JsonArray out = new JsonArray();
		for (int i = actions.size() - 1; i >= 0; i--) {
			JsonObject a = actions.get(i).getAsJsonObject();
			JsonObject p = person(str(a, "userId"));
			JsonObject t = new JsonObject();
			t.addProperty("logo", p == null ? "" : str(p, "image"));
			t.addProperty("nick", p == null ? "" : str(p, "nick"));
			t.addProperty("city", p == null ? "" : str(p, "city"));
			t.addProperty("createTime", str(a, "createTime"));
			t.addProperty("content", str(a, "content"));
			// Likes and joins are not liked themselves.
			t.addProperty("zaCount", a.has("zaCount") ? str(a, "zaCount") : "0");
			out.add(t);
		}
		return out;
	}

	private JsonObject queryChengHDetail(StubServer.Request r) {
		JsonObject row = s.find("chengH", "id", r.get("id", ""));
		if (row == null) {
			return StubServer.fail("1501", "该城惠不存在");
		}
		JsonObject o = StubServer.ok();
		for (String key : new String[] { "msgTitle", "content", "time" }) {
			o.addProperty(key, str(row, key));
		}
		o.add("pic", row.getAsJsonArray("pic").deepCopy());
		o.add("userId", userDetails(row.getAsJsonArray("cr")));
		o.addProperty("disCount", String.valueOf(row.getAsJsonArray("comments").size()));
		o.addProperty("zaCount", String.valueOf(row.getAsJsonArray("zan").size()));
		o.add("listPl", talkRecords(row.getAsJsonArray("comments")));
		return o;
	}

	/**
	 * shop!queryTalkNote for msgType "3" (城惠 entries): opType "2" the likers, "1" the comments, newest first, paged.
	 * The notes of the posts part (msgType "1"/"2") are not kept here; that part's handler of the route hands
	 * msgType "3" to this.
	 */
	static JsonObject talkNote(StubServer s, StubServer.Request r) {
		return new ChengH(s).queryTalkNote(r);
	}

	private JsonObject queryTalkNote(StubServer.Request r) {
		JsonArray all = new JsonArray();
		JsonObject row = "3".equals(r.get("msgType")) ? s.find("chengH", "id", r.get("id", "")) : null;
		if (row != null && "2".equals(r.get("opType"))) {
			all = talkRecords(row.getAsJsonArray("zan"));
		} else if (row != null && "1".equals(r.get("opType"))) {
			all = talkRecords(row.getAsJsonArray("comments"));
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : StubServer.page(all.asList(), r, 12)) {
			list.add(e);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/** The catalogue of item types, filtered by salesMould, parentId and degree. */
	private JsonObject queryItem(StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("itemTypes")) {
			JsonObject t = e.getAsJsonObject();
			if (str(t, "salesMould").equals(r.get("salesMould", "")) && str(t, "parentId").equals(r.get("parentId", "0"))
					&& str(t, "degree").equals(r.get("degree", "1"))) {
				JsonObject d = new JsonObject();
				d.add("id", t.get("id"));
				d.add("typeName", t.get("typeName"));
				d.add("serialNum", t.get("serialNum"));
				d.add("shopPrice", t.get("shopPrice"));
				d.add("price", t.get("price"));
				list.add(d);
			}
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject queryShopAdConfig(StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("shopAdConfig")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "city").equals(r.get("city", ""))) {
				JsonObject d = new JsonObject();
				d.add("style", c.get("style"));
				d.add("price", c.get("price"));
				list.add(d);
			}
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/** Records the ads bought and takes the points used from the user's jfBalance and the cash part from its balance. */
	private JsonObject tsShopAd(StubServer.Request r) {
		JsonObject u = s.find("users", "userId", r.get("userId", ""));
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonArray ads;
		try {
			ads = JsonParser.parseString(r.get("shopAd", "")).getAsJsonArray();
		} catch (RuntimeException e) {
			return StubServer.fail("1601", "广告明细有误");
		}
		if (ads.size() == 0) {
			return StubServer.fail("1601", "广告明细有误");
		}
		for (JsonElement e : ads) {
			JsonObject t = s.find("itemTypes", "id", str(e.getAsJsonObject(), "subSalesMould"));
			if (t == null || !str(t, "salesMould").equals("5")) {
				return StubServer.fail("1602", "广告位不存在");
			}
		}
		double jf;
		try {
			jf = Double.parseDouble(r.get("jfAmount", "0"));
		} catch (NumberFormatException e) {
			return StubServer.fail("1603", "积分有误");
		}
		long balance = Math.round(Double.parseDouble(str(u, "jfBalance").isEmpty() ? "0" : str(u, "jfBalance")));
		if (jf < 0 || jf > balance) {
			return StubServer.fail("1604", "积分不足");
		}
		JsonObject refused = Settings.payFromBalance(u, r.get("amount", "0"));
		if (refused != null) {
			return refused;
		}
		u.addProperty("jfBalance", String.valueOf(balance - Math.round(jf)));
		JsonObject ad = new JsonObject();
		JsonArray rows = s.table("shopAds");
		ad.addProperty("id", String.valueOf(rows.size() + 1));
		ad.addProperty("userId", str(u, "userId"));
		ad.addProperty("adF", r.get("adF", ""));
		ad.addProperty("amount", r.get("amount", "0"));
		ad.addProperty("jfAmount", String.valueOf(Math.round(jf)));
		ad.addProperty("createTime", now());
		ad.add("ads", ads);
		rows.add(ad);
		Store.ledger(s, str(u, "userId"), "ad", "广告投放", r.get("amount", "0"), Math.round(jf));
		return StubServer.ok();
	}
}
