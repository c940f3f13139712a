/*
 * Stand-in backend, settings, account, sub-accounts, wallet and shop fee (shop!clearMsg, suggest, userModify, ...).
 *
 * Sub-accounts are accounts of their own, so that they log in through shop!login: rows of "users" with parentUserId
 * set to the merchant's userId; they work in the parent's shop. seed/settings.json lists the seeded ones under
 * "subAccounts" (with a plain password); they are moved into "users" at start-up. Tables: "suggestions" (id, userId,
 * suggestion, time) and "payOrders" (tn, userId, kind "recharge"/"shopFee", transType, amount, month, status, time).
 * No payment service stands behind this backend: a recharge order stays "unpaid" and adds nothing to the balance.
 * The shop fee, like the cash part of ads (tsShopAd) and promotions (tgProduct), is taken from the balance
 * (payFromBalance). The messages and chat data cleared by shop!clearMsg are the messages part's tables: "messages"
 * (shopUserId = the owner) and "chats" (f, t = the two sides).
 */
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

class Settings {
	private final StubServer s;

	private Settings(StubServer s) {
		this.s = s;
	}

	static void register(StubServer s) {
		Settings p = new Settings(s);
		JsonArray users = s.table("users");
		for (JsonElement e : s.table("subAccounts")) {
			JsonObject u = e.getAsJsonObject().deepCopy();
			u.addProperty("pwdMd5", Accounts.md5(u.remove("password").getAsString()));
			users.add(u);
		}
		s.db.remove("subAccounts");
		s.route("shop!clearMsg", p::clearMsg);
		s.route("shop!suggest", p::suggest);
		s.route("shop!userModify", p::userModify);
		s.route("shop!checkMobileBd", p::checkMobileBd);
		s.route("shop!querySubAccount", p::querySubAccount);
		s.route("shop!opSubAccount", p::opSubAccount);
		s.route("shop!incrementAcccount", p::incrementAcccount);
		s.route("shop!payShop", p::payShop);
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The user a request names by userId, or null. */
	private JsonObject user(StubServer.Request r) {
		return s.find("users", "userId", r.get("userId", ""));
	}

	/** Whether an account other than the given one has the number as its mobile or user name. */
	private boolean heldByOther(String mobile, JsonObject me) {
		for (JsonElement e : s.table("users")) {
			JsonObject u = e.getAsJsonObject();
			if (u != me && (str(u, "mobile").equals(mobile) || str(u, "username").equals(mobile))) {
				return true;
			}
		}
		return false;
	}

	private JsonObject clearMsg(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String me = str(u, "userId");
		String type = r.get("msgType", "");
		if (!type.equals("1") && !type.equals("2")) {
			return StubServer.fail("1101", "清除类型不正确");
		}
		Iterator<JsonElement> it = s.table(type.equals("1") ? "messages" : "chats").iterator();
		while (it.hasNext()) {
			JsonObject row = it.next().getAsJsonObject();
			boolean mine = type.equals("1") ? str(row, "shopUserId").equals(me)
					: str(row, "f").equals(me) || str(row, "t").equals(me);
			if (mine) {
				it.remove();
			}
		}
		return StubServer.ok();
	}

	private JsonObject suggest(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String text = r.get("suggestion", "");
		if (text.trim().isEmpty()) {
			return StubServer.fail("1201", "意见内容不能为空");
		}
		JsonObject row = new JsonObject();
		row.addProperty("id", String.valueOf(s.table("suggestions").size() + 1));
		row.addProperty("userId", str(u, "userId"));
		row.addProperty("suggestion", text);
		row.addProperty("time", now());
		s.table("suggestions").add(row);
		return StubServer.ok();
	}

	private JsonObject userModify(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String gender = r.get("gender");
		if (gender != null && !gender.equals("0") && !gender.equals("1")) {
			return StubServer.fail("1301", "性别不正确");
		}
		String mobile = r.get("mobile");
		if (mobile != null && heldByOther(mobile, u)) {
			return StubServer.fail("1302", "该手机号已被其他账号绑定");
		}
		for (String key : new String[] { "gender", "image", "nick", "mobile" }) {
			if (r.get(key) != null) {
				u.addProperty(key, r.get(key));
			}
		}
		return StubServer.ok();
	}

	private JsonObject checkMobileBd(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String mobile = r.get("mobile", "");
		if (!mobile.matches("1\\d{10}")) {
			return StubServer.fail("1002", "手机号格式不正确");
		}
		if (heldByOther(mobile, u)) {
			return StubServer.fail("1302", "该手机号已被其他账号绑定");
		}
		u.addProperty("mobile", mobile);
		return StubServer.ok();
	}

	/** The sub-account of the requesting merchant named by subUserId, or null. */
	private JsonObject subAccount(StubServer.Request r) {
		JsonObject sub = s.find("users", "userId", r.get("subUserId", ""));
		return sub != null && str(sub, "parentUserId").equals(r.get("userId", "")) ? sub : null;
	}

	private JsonObject querySubAccount(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : s.table("users")) {
			JsonObject sub = e.getAsJsonObject();
			if (str(sub, "parentUserId").equals(str(u, "userId"))) {
				JsonObject d = new JsonObject();
				d.addProperty("id", str(sub, "userId"));
				d.addProperty("userName", str(sub, "username"));
				d.addProperty("image", str(sub, "image"));
				d.addProperty("nick", str(sub, "nick"));
				d.addProperty("gender", str(sub, "gender"));
				list.add(d);
			}
		}
		JsonObject o = StubServer.ok();
		o.add("list", list);
		return o;
	}

	private JsonObject opSubAccount(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String status = r.get("status", "");
		if (r.get("subUserId") == null) {
			return status.equals("1") ? addSubAccount(u, r) : StubServer.fail("1401", "操作类型不正确");
		}
		JsonObject sub = subAccount(r);
		if (sub == null) {
			return StubServer.fail("1402", "子账号不存在");
		}
		if (status.equals("0")) {
			s.table("users").remove(sub);
			return StubServer.ok();
		}
		if (!status.equals("1")) {
			return StubServer.fail("1401", "操作类型不正确");
		}
		for (String key : new String[] { "image", "nick", "gender" }) {
			if (r.get(key) != null) {
				sub.addProperty(key, r.get(key));
			}
		}
		if (r.get("pwd") != null) {
			sub.addProperty("pwdMd5", Accounts.md5(r.get("pwd")));
		}
		return StubServer.ok();
	}

	private JsonObject addSubAccount(JsonObject parent, StubServer.Request r) {
		String userName = r.get("userName", "");
		if (!userName.matches("1\\d{10}")) {
			return StubServer.fail("1002", "手机号格式不正确");
		}
		if (heldByOther(userName, null)) {
			return StubServer.fail("1006", "该手机号已注册");
		}
		if (r.get("pwd", "").isEmpty()) {
			return StubServer.fail("1403", "密码不能为空");
		}
		// Sub-accounts take ids above 5000, clear of the ids the other parts hand out.
		JsonObject sub = new JsonObject();
		sub.addProperty("userId", Accounts.nextUserId(s, 5000));
		sub.addProperty("parentUserId", str(parent, "userId"));
		sub.addProperty("username", userName);
		sub.addProperty("mobile", userName);
		sub.addProperty("nick", r.get("nick", userName));
		sub.addProperty("image", r.get("image", ""));
		sub.addProperty("gender", r.get("gender", "1"));
		for (String key : new String[] { "city", "shopType", "itemType" }) {
			sub.addProperty(key, str(parent, key));
		}
		sub.addProperty("balance", "0");
		sub.addProperty("jfBalance", "0");
		sub.addProperty("pwdMd5", Accounts.md5(r.get("pwd")));
		s.table("users").add(sub);
		return StubServer.ok();
	}

	private static boolean positive(String amount) {
		try {
			return Double.parseDouble(amount) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Takes the cash part of a purchase (yuan, as text) from the user's balance. Returns null when it is taken, else
	 * the refusal (and takes nothing). A purchase paid wholly with points has a cash part of 0 and needs no balance.
	 */
	static JsonObject payFromBalance(JsonObject u, String amount) {
		BigDecimal cash = new BigDecimal(amount);
		BigDecimal balance = new BigDecimal(str(u, "balance").isEmpty() ? "0" : str(u, "balance"));
		if (cash.compareTo(balance) > 0) {
			return StubServer.fail("1505", "余额不足，请先充值");
		}
		u.addProperty("balance", balance.subtract(cash).toPlainString());
		return null;
	}

	/** Records an unpaid order and returns it; its tn is the payment transaction number. */
	private JsonObject newOrder(JsonObject u, String kind, String amount) {
		JsonArray orders = s.table("payOrders");
		JsonObject o = new JsonObject();
		o.addProperty("tn", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
				+ String.format("%04d", orders.size() + 1));
		o.addProperty("userId", str(u, "userId"));
		o.addProperty("kind", kind);
		o.addProperty("amount", amount);
		o.addProperty("status", "unpaid");
		o.addProperty("time", now());
		orders.add(o);
		return o;
	}

	private JsonObject incrementAcccount(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String type = r.get("transType", "");
		if (!type.equals("1") && !type.equals("2")) {
			return StubServer.fail("1501", "支付方式不正确");
		}
		if (!positive(r.get("amount", ""))) {
			return StubServer.fail("1502", "充值金额不正确");
		}
		JsonObject order = newOrder(u, "recharge", r.get("amount"));
		order.addProperty("transType", type);
		JsonObject o = StubServer.ok();
		o.addProperty("tn", str(order, "tn"));
		return o;
	}

	private JsonObject payShop(StubServer.Request r) {
		JsonObject u = user(r);
		if (u == null) {
			return StubServer.fail("1004", "用户不存在");
		}
		String month = r.get("month", "");
		if (!month.matches("[1-9]\\d*")) {
			return StubServer.fail("1503", "缴费月数不正确");
		}
		if (!positive(r.get("amount", ""))) {
			return StubServer.fail("1502", "缴费金额不正确");
		}
		JsonObject refused = payFromBalance(u, r.get("amount"));
		if (refused != null) {
			return refused;
		}
		JsonObject order = newOrder(u, "shopFee", r.get("amount"));
		order.addProperty("month", month);
		order.addProperty("status", "paid");
		return StubServer.ok();
	}
}
