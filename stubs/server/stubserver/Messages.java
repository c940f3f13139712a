/*
 * Stand-in backend, customer messages, product comments, chat and customers (shop!queryMsg, remarkMsg, queryPlMsg, zanPl, queryChatMsg, queryHisChatMsg, sendChatMsg, queryCustomer).
 *
 * Tables (seed/messages.json): "customers" (a shop's customers: id, shopUserId, userName, nick, image, gender, mobile),
 * "messages" (msgId, shopUserId, type, name, nick, logo, content, time, userId, bussId; a type "3" message carries the
 * product comment it tells of under "comment", with the shop's replies), "chats" (f, t, type, content, bussId, time).
 */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Messages {
	private static final String[] MSG_FIELDS = { "msgId", "type", "name", "nick", "logo", "content", "time", "userId", "bussId" };
	private static final String[] COMMENT_FIELDS = { "tradeTime", "productName", "logo", "nick", "content", "time" };
	private static final String[] CUSTOMER_FIELDS = { "id", "userName", "image", "nick", "gender" };

	private final StubServer s;

	private Messages(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		Messages m = new Messages(s);
		s.route("shop!queryMsg", m::queryMsg);
		s.route("shop!remarkMsg", m::remarkMsg);
		s.route("shop!queryPlMsg", m::queryPlMsg);
		s.route("shop!zanPl", m::zanPl);
		s.route("shop!queryCustomer", m::queryCustomer);
		s.route("shop!queryHisChatMsg", r -> m.chat(r, false));
		s.route("shop!queryChatMsg", r -> m.chat(r, true));
		s.route("shop!sendChatMsg", m::sendChatMsg);
	}

	/** The shop (merchant) a request names by userId, or null. */
	private JsonObject shop(StubServer.Request r) {
		String id = r.get("userId");
		return id == null ? null : s.find("users", "userId", id);
	}

	private static JsonObject pick(JsonObject row, String[] fields) {
		JsonObject o = new JsonObject();
		for (String f : fields) {
			o.addProperty(f, str(row, f));
		}
		return o;
	}

	/** A message of the shop by its id, or null. */
	private JsonObject message(String shopUserId, String msgId) {
		for (JsonElement e : s.table("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "msgId").equals(msgId) && str(m, "shopUserId").equals(shopUserId)) {
				return m;
			}
		}
		return null;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The shop's messages, newest first, of one type when the request names one. */
	private JsonObject queryMsg(StubServer.Request r) {
		JsonObject shop = shop(r);
		if (shop == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String type = r.get("type");
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : s.table("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "shopUserId").equals(str(shop, "userId")) && (type == null || str(m, "type").equals(type))) {
				rows.add(m);
			}
		}
		rows.sort(Comparator.comparing((JsonObject m) -> str(m, "time")).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject m : rows) {
			list.add(pick(m, MSG_FIELDS));
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/** op "1" keeps the content as the message's remark name; op "2" deletes the message. */
	private JsonObject remarkMsg(StubServer.Request r) {
		JsonObject shop = shop(r);
		if (shop == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonObject m = message(str(shop, "userId"), r.get("msgId", ""));
		if (m == null) {
			return StubServer.fail("2001", "消息不存在");
		}
		String op = r.get("op", "");
		if (op.equals("1")) {
			m.addProperty("name", r.get("content", ""));
		} else if (op.equals("2")) {
			s.table("messages").remove(m);
		} else {
			return StubServer.fail("2002", "操作类型不正确");
		}
		return StubServer.ok();
	}

	/** The product comment a comment message tells of (the request carries only the message id). */
	private JsonObject queryPlMsg(StubServer.Request r) {
		JsonObject comment = comment(r.get("msgId", ""));
		if (comment == null) {
			return StubServer.fail("2003", "评论不存在");
		}
		JsonObject o = StubServer.ok();
		o.add("prductPl", pick(comment, COMMENT_FIELDS));
		return o;
	}

	/** The comment under a type "3" message with that id, or null. */
	private JsonObject comment(String msgId) {
		for (JsonElement e : s.table("messages")) {
			JsonObject m = e.getAsJsonObject();
			if (str(m, "msgId").equals(msgId) && m.has("comment")) {
				return m.getAsJsonObject("comment");
			}
		}
		return null;
	}

	/** Stores the shop's reply to the comment of message id. */
	private JsonObject zanPl(StubServer.Request r) {
		JsonObject shop = shop(r);
		if (shop == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonObject m = message(str(shop, "userId"), r.get("id", ""));
		if (m == null || !m.has("comment")) {
			return StubServer.fail("2003", "评论不存在");
		}
		String content = r.get("content", "");
		if (content.trim().isEmpty()) {
			return StubServer.fail("2004", "请输入评论内容");
		}
		JsonObject comment = m.getAsJsonObject("comment");
		if (!comment.has("replies")) {
			comment.add("replies", new JsonArray());
		}
		JsonObject reply = new JsonObject();
		reply.addProperty("userId", str(shop, "userId"));
		reply.addProperty("content", content);
		reply.addProperty("time", now());
		comment.getAsJsonArray("replies").add(reply);
		return StubServer.ok();
	}

	/** The shop's customers whose nick or user name contains the name asked for (all without one). */
	private JsonObject queryCustomer(StubServer.Request r) {
		JsonObject shop = shop(r);
		if (shop == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String name = r.get("name", "");
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("customers")) {
			JsonObject c = e.getAsJsonObject();
			if (str(c, "shopUserId").equals(str(shop, "userId"))
					&& (str(c, "nick").contains(name) || str(c, "userName").contains(name))) {
				list.add(pick(c, CUSTOMER_FIELDS));
			}
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	/**
	 * One page of the chat between the shop and chatUserId: history (before stopTime, newest first) or new
	 * (from startTime on, oldest first). Every key of a row is present: the app reads them by hand.
	 */
	private JsonObject chat(StubServer.Request r, boolean since) {
		JsonObject shop = shop(r);
		if (shop == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String me = str(shop, "userId");
		String other = r.get("chatUserId", "");
		String bound = since ? r.get("startTime", "") : r.get("stopTime", now());
		List<JsonObject> rows = new ArrayList<>();
		for (JsonElement e : s.table("chats")) {
			JsonObject c = e.getAsJsonObject();
			boolean between = str(c, "f").equals(me) && str(c, "t").equals(other)
					|| str(c, "f").equals(other) && str(c, "t").equals(me);
			int cmp = str(c, "time").compareTo(bound);
			if (between && (since ? cmp >= 0 : cmp < 0)) {
				rows.add(c);
			}
		}
		Comparator<JsonObject> byTime = Comparator.comparing((JsonObject c) -> str(c, "time"));
		rows.sort(since ? byTime : byTime.reversed());
		JsonArray list = new JsonArray();
		for (JsonObject c : StubServer.page(rows, r, 12)) {
			JsonObject o = new JsonObject();
			for (String f : new String[] { "time", "content", "f", "t", "type", "bussId" }) {
				o.addProperty(f, str(c, f));
			}
			o.addProperty("from", str(c, "f").equals(me) ? "1" : "0");
			o.addProperty("f_logo", person(str(c, "f"), "image"));
			o.addProperty("t_logo", person(str(c, "t"), "image"));
			o.addProperty("f_mobile", person(str(c, "f"), "mobile"));
			o.addProperty("t_mobile", person(str(c, "t"), "mobile"));
			list.add(o);
		}
		JsonObject o = StubServer.ok();
		o.addProperty("size", list.size());
		o.add("list", list);
		return o;
	}

	/** A field of a shop user or customer by id ("" if unknown). */
	private String person(String id, String field) {
		JsonObject p = s.find("users", "userId", id);
		if (p == null) {
			p = s.find("customers", "id", id);
		}
		return p == null ? "" : str(p, field);
	}

	/** Appends a message from the shop to chatUserId (text, or a product "3" / order "4" by bussId). */
	private JsonObject sendChatMsg(StubServer.Request r) {
		JsonObject shop = shop(r);
		if (shop == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String to = r.get("chatUserId", "");
		if (to.isEmpty()) {
			return StubServer.fail("2005", "没有聊天对象");
		}
		String type = r.get("type", "1");
		if (type.equals("1") ? r.get("content", "").isEmpty() : r.get("bussId", "").isEmpty()) {
			return StubServer.fail("2006", "消息内容为空");
		}
		JsonObject c = new JsonObject();
		c.addProperty("f", str(shop, "userId"));
		c.addProperty("t", to);
		c.addProperty("type", type);
		c.addProperty("content", r.get("content", ""));
		c.addProperty("bussId", r.get("bussId", ""));
		c.addProperty("time", r.get("time", now()));
		s.table("chats").add(c);
		return StubServer.ok();
	}
}
