/*
 * Stand-in backend, the house tab: posts, album, friends, 说说 (shop!queryChengCenter, queryNote, writeNote, talkNote,
 * queryTalkNote, queryNoteDetail, queryAlbum, queryFriends, querySelfTalk). Uploads of pictures and voice go through
 * file!upload (Accounts), which stores any file.
 *
 * Table "notes", one row per post (微帖 or 说说); also read by the shop front (shop!queryShopDetail listWt):
 *   id          String, "1", "2", …; a new post takes the largest id + 1
 *   userId      the author's userId
 *   msgType     "1" 微帖, "2" 说说
 *   msgTitle    title ("" for a quick post from the list's box)
 *   content     the text; may hold emoji tags "BQ0&nn"
 *   pic         [{proUrl, proDesc}] pictures in the order posted; always present, possibly []
 *   yuyin       voice URL or ""
 *   goods       [productId, …] linked goods, as Strings
 *   keyWord, isPublic ("1" square, "2" 说说), atFriends (friend ids joined by ",", or ""), status
 *   createTime  "yyyy-MM-dd HH:mm:ss"; lists show the newest first
 *   actions     [{opType, userId, content, createTime, zaCount}] what users did to the post: opType "1" comment,
 *               "2" like (once per user), "3" view, "4" forward. The counts are not stored: disCount, zaCount,
 *               seeCount and zzCount are the numbers of actions of each opType (see detail()).
 * Table "friends": {userId (whose friend), id, nick, image, content (signature), city}; a friend's id can act on posts.
 * Table "houses": {userId, degree}: the level shown on the house tab.
 * Seed values "seed:<name>" in pic proUrl and yuyin are replaced at start-up by the URL of a stored file.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class Posts {
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** A 1×1 PNG, the bytes of every seeded picture. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
	private final StubServer s;

	private Posts(StubServer s) {
		this.s = s;
		for (JsonElement e : s.table("notes")) {
			JsonObject note = e.getAsJsonObject();
			for (JsonElement p : note.getAsJsonArray("pic")) {
				JsonObject pic = p.getAsJsonObject();
				pic.addProperty("proUrl", seedFile(pic.get("proUrl").getAsString(), PNG));
			}
			note.addProperty("yuyin", seedFile(note.get("yuyin").getAsString(),
					"silence".getBytes(StandardCharsets.UTF_8)));
		}
	}

	static void register(StubServer s) {
		Posts p = new Posts(s);
		s.route("shop!queryChengCenter", p::queryChengCenter);
		s.route("shop!queryNote", p::queryNote);
		s.route("shop!querySelfTalk", p::querySelfTalk);
		s.route("shop!queryAlbum", p::queryAlbum);
		s.route("shop!queryFriends", p::queryFriends);
		s.route("shop!writeNote", p::writeNote);
		s.route("shop!talkNote", p::talkNote);
		s.route("shop!queryTalkNote", p::queryTalkNote);
		s.route("shop!queryNoteDetail", p::queryNoteDetail);
	}

	private String seedFile(String value, byte[] data) {
		return value.startsWith("seed:") ? s.storeFile(value.substring(5), data) : value;
	}

	/** The user a request names by userId, or null. */
	private JsonObject user(StubServer.Request r) {
		String id = r.get("userId");
		return id == null ? null : s.find("users", "userId", id);
	}

	/** The user's notes (of one msgType, or all when msgType is null), newest first. */
	private List<JsonObject> notesOf(String userId, String msgType) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.table("notes")) {
			JsonObject n = e.getAsJsonObject();
			if (n.get("userId").getAsString().equals(userId)
					&& (msgType == null || n.get("msgType").getAsString().equals(msgType))) {
				list.add(n);
			}
		}
		list.sort(Comparator.comparing((JsonObject n) -> n.get("createTime").getAsString())
				.thenComparing(n -> Integer.parseInt(n.get("id").getAsString())).reversed());
		return list;
	}

	private static JsonArray actions(JsonObject note, String opType) {
		JsonArray list = new JsonArray();
		for (JsonElement e : note.getAsJsonArray("actions")) {
			if (e.getAsJsonObject().get("opType").getAsString().equals(opType)) {
				list.add(e);
			}
		}
		return list;
	}

	/** A note as NoteDetail, with its counts derived from its actions. */
	private JsonObject detail(JsonObject n) {
		JsonObject o = new JsonObject();
		for (String key : new String[] { "id", "userId", "msgTitle", "content", "createTime", "yuyin", "keyWord",
				"isPublic" }) {
			o.add(key, n.get(key));
		}
		o.add("pic", n.get("pic"));
		o.addProperty("disCount", String.valueOf(actions(n, "1").size()));
		o.addProperty("zaCount", String.valueOf(actions(n, "2").size()));
		o.addProperty("seeCount", String.valueOf(actions(n, "3").size()));
		o.addProperty("zzCount", String.valueOf(actions(n, "4").size()));
		return o;
	}

	private static boolean liked(JsonObject note, String userId) {
		for (JsonElement e : actions(note, "2")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private JsonObject noteList(List<JsonObject> notes, StubServer.Request r) {
		JsonArray list = new JsonArray();
		for (JsonObject n : StubServer.page(notes, r, 12)) {
			list.add(detail(n));
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private List<JsonObject> picturesOf(String userId) {
		List<JsonObject> pics = new ArrayList<>();
		for (JsonObject n : notesOf(userId, null)) {
			for (JsonElement p : n.getAsJsonArray("pic")) {
				pics.add(p.getAsJsonObject());
			}
		}
		return pics;
	}

	private List<JsonObject> friendsOf(String userId) {
		List<JsonObject> list = new ArrayList<>();
		for (JsonElement e : s.table("friends")) {
			if (e.getAsJsonObject().get("userId").getAsString().equals(userId)) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	private JsonObject queryChengCenter(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String userId = u.get("userId").getAsString();
		List<JsonObject> notes = notesOf(userId, null);
		int zan = 0, see = 0;
		for (JsonObject n : notes) {
			zan += actions(n, "2").size();
			see += actions(n, "3").size();
		}
		JsonObject house = s.find("houses", "userId", userId);
		JsonObject o = StubServer.ok();
		o.add("logo", u.get("image"));
		o.add("name", u.get("nick"));
		o.addProperty("degree", house == null ? "" : house.get("degree").getAsString());
		o.addProperty("zanNum", String.valueOf(zan));
		o.addProperty("seeNum", String.valueOf(see));
		o.addProperty("weiTCount", String.valueOf(notes.size()));
		o.addProperty("picCount", String.valueOf(picturesOf(userId).size()));
		o.addProperty("friendsCount", String.valueOf(friendsOf(userId).size()));
		o.addProperty("ssCount", String.valueOf(notesOf(userId, "2").size()));
		return o;
	}

	/** The 微帖 tab: all the user's posts, 微帖 and 说说 (its own box posts 说说). */
	private JsonObject queryNote(StubServer.Request r) {
		if (user(r) == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		return noteList(notesOf(r.get("userId"), null), r);
	}

	private JsonObject querySelfTalk(StubServer.Request r) {
		if (user(r) == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		return noteList(notesOf(r.get("userId"), "2"), r);
	}

	private JsonObject queryAlbum(StubServer.Request r) {
		if (user(r) == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject p : StubServer.page(picturesOf(r.get("userId")), r, 12)) {
			list.add(p);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject queryFriends(StubServer.Request r) {
		if (user(r) == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonObject f : StubServer.page(friendsOf(r.get("userId")), r, 12)) {
			JsonObject v = new JsonObject();
			for (String key : new String[] { "id", "image", "nick", "content" }) {
				v.add(key, f.get(key));
			}
			list.add(v);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject writeNote(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String msgType = r.get("msgType", "");
		if (!msgType.equals("1") && !msgType.equals("2")) {
			return StubServer.fail("3001", "消息类型不正确");
		}
		JsonObject n = new JsonObject();
		int max = 0;
		for (JsonElement e : s.table("notes")) {
			max = Math.max(max, Integer.parseInt(e.getAsJsonObject().get("id").getAsString()));
		}
		n.addProperty("id", String.valueOf(max + 1));
		n.addProperty("userId", u.get("userId").getAsString());
		n.addProperty("msgType", msgType);
		n.addProperty("msgTitle", r.get("msgTitle", ""));
		n.addProperty("keyWord", r.get("keyWord", ""));
		n.addProperty("isPublic", r.get("isPublic", msgType));
		n.addProperty("atFriends", r.get("atFriends", ""));
		n.addProperty("status", r.get("status", "1"));
		n.addProperty("createTime", LocalDateTime.now().format(TIME));
		JsonArray pic = new JsonArray();
		JsonArray goods = new JsonArray();
		String text = r.get("content", "");
		String yuyin = "";
		JsonArray parts = parts(text);
		if (parts != null) {
			// The compose screen sends [{msgType:'4'|'2'|'1'|'3', msgContent:'…', desc:'…', bussId:'…'}, …]:
			// goods, pictures, the text, the voice.
			text = "";
			for (JsonElement e : parts) {
				JsonObject part = e.getAsJsonObject();
				String value = part.has("msgContent") ? part.get("msgContent").getAsString() : "";
				switch (part.get("msgType").getAsString()) {
				case "1":
					text = value;
					break;
				case "2":
					JsonObject p = new JsonObject();
					p.addProperty("proUrl", value);
					p.addProperty("proDesc", part.has("desc") ? part.get("desc").getAsString() : "");
					pic.add(p);
					break;
				case "3":
					yuyin = value;
					break;
				case "4":
					goods.add(part.get("bussId").getAsString());
					break;
				default:
					break;
				}
			}
		}
		if (text.trim().isEmpty()) {
			return StubServer.fail("3002", "内容不能为空");
		}
		n.addProperty("content", text);
		n.add("pic", pic);
		n.addProperty("yuyin", yuyin);
		n.add("goods", goods);
		n.add("actions", new JsonArray());
		s.table("notes").add(n);
		return StubServer.ok();
	}

	/** The parts of a composed post (a JS-style array with single quotes and bare keys), or null for plain text. */
	private static JsonArray parts(String content) {
		String t = content.trim();
		if (!t.startsWith("[") || !t.endsWith("]")) {
			return null;
		}
		try {
			JsonArray a = JsonParser.parseString(t).getAsJsonArray();
			for (JsonElement e : a) {
				if (!e.isJsonObject() || !e.getAsJsonObject().has("msgType")) {
					return null;
				}
			}
			return a;
		} catch (RuntimeException e) {
			return null;
		}
	}

	private JsonObject talkNote(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonObject n = s.find("notes", "id", r.get("id", ""));
		if (n == null) {
			return StubServer.fail("3003", "微帖不存在");
		}
		String opType = r.get("opType", "");
		if (!opType.matches("[1-4]")) {
			return StubServer.fail("3004", "操作类型不正确");
		}
		String userId = u.get("userId").getAsString();
		if (opType.equals("2") && liked(n, userId)) {
			return StubServer.fail("3005", "您已经赞过了");
		}
		JsonObject a = new JsonObject();
		a.addProperty("opType", opType);
		a.addProperty("userId", userId);
		a.addProperty("content", r.get("content", ""));
		a.addProperty("createTime", LocalDateTime.now().format(TIME));
		a.addProperty("zaCount", "0");
		n.getAsJsonArray("actions").add(a);
		return StubServer.ok();
	}

	/** The actions of one opType on a note (城惠 entries, msgType "3", are the ChengH part's), newest first, with the acting user's nick, logo and city. */
	private JsonObject queryTalkNote(StubServer.Request r) {
		if ("3".equals(r.get("msgType"))) {
			return ChengH.talkNote(s, r);
		}
		JsonObject n = s.find("notes", "id", r.get("id", ""));
		if (n == null) {
			return StubServer.fail("3003", "微帖不存在");
		}
		List<JsonObject> acts = new ArrayList<>();
		for (JsonElement e : actions(n, r.get("opType", ""))) {
			acts.add(e.getAsJsonObject());
		}
		acts.sort(Comparator.comparing((JsonObject a) -> a.get("createTime").getAsString()).reversed());
		JsonArray list = new JsonArray();
		for (JsonObject a : StubServer.page(acts, r, 12)) {
			String actor = a.get("userId").getAsString();
			JsonObject who = s.find("users", "userId", actor);
			if (who == null) {
				who = s.find("friends", "id", actor);
			}
			JsonObject t = new JsonObject();
			t.addProperty("logo", who == null ? "" : who.get("image").getAsString());
			t.addProperty("nick", who == null ? actor : who.get("nick").getAsString());
			t.addProperty("city", who == null || !who.has("city") ? "" : who.get("city").getAsString());
			t.add("createTime", a.get("createTime"));
			t.add("content", a.get("content"));
			t.add("zaCount", a.get("zaCount"));
			list.add(t);
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject queryNoteDetail(StubServer.Request r) {
		JsonObject n = s.find("notes", "id", r.get("id", ""));
		if (n == null) {
			return StubServer.fail("3003", "微帖不存在");
		}
		JsonObject o = StubServer.ok();
		for (java.util.Map.Entry<String, JsonElement> e : detail(n).entrySet()) {
			o.add(e.getKey(), e.getValue());
		}
		return o;
	}
}
