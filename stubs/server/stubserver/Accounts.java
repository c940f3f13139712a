/*
 * Stand-in backend, accounts part: version check, login, check codes, passwords, registration, file upload, user detail.
 * A registered account gets every key of a "users" row the other parts read (what the register form sent, else empty)
 * and a shop of its own (Store.open).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class Accounts {
	private final StubServer s;
	/** The last check code sent to each mobile. */
	private final Map<String, String> codes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	private Accounts(StubServer s) {
		this.s = s;
		for (JsonElement e : s.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u.has("password")) {
				u.addProperty("pwdMd5", md5(u.remove("password").getAsString()));
			}
		}
	}

	static Accounts register(StubServer s) {
		Accounts a = new Accounts(s);
		s.route("system!queryVersionUpdate", a::queryVersionUpdate);
		s.route("shop!login", a::login);
		s.route("shop!getCheckCode", a::getCheckCode);
		s.route("shop!changePassword", a::changePassword);
		s.route("user!register", a::register);
		s.route("file!upload", a::upload);
		s.route("shop!queryUserDetail", a::queryUserDetail);
		return a;
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The user a request names by userId, or null. */
	JsonObject user(StubServer.Request r) {
		String id = r.get("userId");
		return id == null ? null : s.find("users", "userId", id);
	}

	private JsonObject queryVersionUpdate(StubServer.Request r) {
		JsonObject latest = s.db.getAsJsonObject("version");
		if (compare(latest.get("version").getAsString(), r.get("version", "0")) <= 0) {
			return StubServer.fail("2009", "当前已是最新版本");
		}
		JsonObject o = StubServer.ok();
		o.addProperty("version", latest.get("version").getAsString());
		o.addProperty("description", latest.get("description").getAsString());
		o.addProperty("download", s.fileUrl(latest.get("file").getAsString()));
		return o;
	}

	/** Compares dotted version numbers part by part. */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private JsonObject login(StubServer.Request r) {
		JsonObject u = s.find("users", "username", r.get("username", ""));
		if (u == null || !u.get("pwdMd5").getAsString().equalsIgnoreCase(r.get("password", ""))) {
			return StubServer.fail("1001", "用户名或密码错误");
		}
		JsonObject o = StubServer.ok();
		for (Map.Entry<String, JsonElement> e : u.entrySet()) {
			if (!e.getKey().equals("pwdMd5") && e.getValue().isJsonPrimitive()) {
				o.add(e.getKey(), e.getValue());
			}
		}
		return o;
	}

	private JsonObject getCheckCode(StubServer.Request r) {
		String mobile = r.get("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			return StubServer.fail("1002", "手机号格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		JsonObject o = StubServer.ok();
		o.addProperty("checkCode", code);
		return o;
	}

	/** The last code sent to a mobile (what the SMS would have carried). */
	String lastCode(String mobile) {
		return codes.get(mobile);
	}

	private JsonObject changePassword(StubServer.Request r) {
		JsonObject u;
		if (r.get("getPassword") != null) {
			u = s.find("users", "username", r.get("userName", ""));
			if (u == null) {
				return StubServer.fail("1003", "该手机号未注册");
			}
		} else {
			u = user(r);
			if (u == null) {
				return StubServer.fail("1004", "用户不存在");
			}
			if (!u.get("pwdMd5").getAsString().equalsIgnoreCase(r.get("pwd", ""))) {
				return StubServer.fail("1005", "原密码不正确");
			}
		}
		u.addProperty("pwdMd5", r.get("newPwd", ""));
		return StubServer.ok();
	}

	private JsonObject register(StubServer.Request r) {
		String username = r.get("username", "");
		if (!username.matches("1\\d{10}") || r.get("password", "").isEmpty()) {
			return StubServer.fail("1002", "手机号或密码不正确");
		}
		if (s.find("users", "username", username) != null) {
			return StubServer.fail("1006", "该手机号已注册");
		}
		JsonObject u = new JsonObject();
		u.addProperty("userId", nextUserId(s, 1000));
		u.addProperty("username", username);
		u.addProperty("mobile", username);
		u.addProperty("nick", username);
		u.addProperty("gender", "1");
		for (String key : new String[] { "image", "city", "shopType", "itemType" }) {
			u.addProperty(key, r.get(key, ""));
		}
		u.addProperty("balance", "0");
		u.addProperty("jfBalance", "0");
		u.addProperty("pwdMd5", r.get("password"));
		s.table("users").add(u);
		Store.open(s, StubServer.str(u, "userId"), username, StubServer.str(u, "city"));
		return StubServer.ok();
	}

	/** The next free user id: one above the largest numeric userId in "users", and above from. */
	static String nextUserId(StubServer s, long from) {
		long id = from;
		for (JsonElement e : s.table("users")) {
			String uid = StubServer.str(e.getAsJsonObject(), "userId");
			if (uid.matches("\\d+")) {
				id = Math.max(id, Long.parseLong(uid));
			}
		}
		return String.valueOf(id + 1);
	}

	private JsonObject queryUserDetail(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonObject o = StubServer.ok();
		for (String key : new String[] { "image", "nick", "gender", "mobile", "balance", "jfBalance" }) {
			o.add(key, u.get(key));
		}
		return o;
	}

	private JsonObject upload(StubServer.Request r) {
		byte[] data = r.uploads.get("userPhoto");
		if (data == null) {
			return StubServer.fail("1007", "没有上传文件");
		}
		JsonObject o = StubServer.ok();
		o.addProperty("url", s.storeFile(r.get("userPhotoFileName", "file"), data));
		return o;
	}
}
