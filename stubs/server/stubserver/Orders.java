/*
 * Stand-in backend, orders (shop!queryTotalOrder, queryOrder, editOrder, deliveryGoods, reBackOrder, queryOrderDetail, scanOrder).
 *
 * Table "orders" (seed/orders.json; the merchant app creates none), one row an order, read also by other parts
 * (reports, messages):
 *   orderId       String  the order number (extra ORDER_NUMBER; bussId of trade messages)
 *   shopUserId    String  users.userId of the shop that sold it; lists and counts are of the shop named by userId
 *   status        "0" to collect (unpaid), "1" to send, "2" to receive, "3" sending, "4" finished, "5" refunding, "6" closed
 *   payStatus     "0" unpaid, "2" paid (money held), "1" paid and settled to the shop (finished), "3" refunded
 *                 (the finished list asks for "1", the refunding list for "2")
 *   amount        String, 2 decimals: the order's total, the sum of its lines' amounts
 *   payAmount     String, 2 decimals: what the buyer pays or paid (the refund list offers it back)
 *   createTime    "yyyy-MM-dd HH:mm:ss"; payTime, deliveryTime, refundTime likewise ("" or absent until it happened)
 *   shopRemark    String, the shop's trade remark ("" none)
 *   refundAmount  String, what reBackOrder gave back (absent until then)
 *   buyer         {userId, name, degree, mobile (absent when unknown), receiveName, address}
 *   lines         [{id, productId, productDetailId, productName, logo, price, itemStyle, itemCol, PCount, amount}]
 *                 (the app's ItemOrderdetail; amount = price x PCount)
 * A list row (ShopOrder) is one order: the buyer's fields and the first line's product, price and count. The detail's
 * shopQrCode is the qrCode of the selling shop's "shops" row (Store.java).
 * In the seed file a time "D-n HH:mm:ss" stands for n days before the day the stand-in starts (rewritten at start),
 * so "the last 30 days" holds whenever it runs.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class Orders {
	private static final String[] STATUS_LABELS = { "待付款", "待发货", "待收货", "发货中", "已完成", "退款中", "已关闭" };
	private final StubServer s;

	private Orders(StubServer s) {
		this.s = s;
		for (JsonElement e : s.table("orders")) {
			JsonObject o = e.getAsJsonObject();
			for (String field : new String[] { "createTime", "payTime", "deliveryTime", "refundTime" }) {
				if (o.has(field) && o.get(field).getAsString().startsWith("D-")) {
					String t = o.get(field).getAsString();
					int days = Integer.parseInt(t.substring(2, t.indexOf(' ')));
					o.addProperty(field, day(-days, "yyyy-MM-dd") + t.substring(t.indexOf(' ')));
				}
			}
		}
	}

	static void register(StubServer s) {
		Orders o = new Orders(s);
		s.route("shop!queryTotalOrder", o::queryTotalOrder);
		s.route("shop!queryOrder", o::queryOrder);
		s.route("shop!editOrder", o::editOrder);
		s.route("shop!deliveryGoods", o::deliveryGoods);
		s.route("shop!reBackOrder", o::reBackOrder);
		s.route("shop!queryOrderDetail", o::queryOrderDetail);
		s.route("shop!scanOrder", o::scanOrder);
	}

	/** Today plus the given days, in the given date format. */
	private static String day(int plusDays, String format) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, plusDays);
		return new SimpleDateFormat(format).format(c.getTime());
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}

	/** A number sent by the app, or null when it is missing or not a number. */
	private static Double number(String v) {
		try {
			return v == null ? null : Double.valueOf(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String str(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
	}

	/**
	 * The shop's orders matching every filter given (null = any), newest first. startTime is "yyyyMMdd": orders
	 * created on that day or later.
	 */
	private List<JsonObject> select(String userId, String status, String payStatus, String startTime) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.table("orders")) {
			JsonObject o = e.getAsJsonObject();
			if (userId == null || !userId.equals(str(o, "shopUserId"))
					|| status != null && !status.equals(str(o, "status"))
					|| payStatus != null && !payStatus.equals(str(o, "payStatus"))
					|| startTime != null && str(o, "createTime").substring(0, 10).replace("-", "").compareTo(startTime) < 0) {
				continue;
			}
			out.add(o);
		}
		out.sort(Comparator.comparing((JsonObject o) -> str(o, "createTime")).thenComparing(o -> str(o, "orderId"))
				.reversed());
		return out;
	}

	private JsonObject queryTotalOrder(StubServer.Request r) {
		String u = r.get("userId");
		JsonObject o = StubServer.ok();
		// The same filters as the seven list screens, so each tile equals the length of its list.
		o.addProperty("totalA", String.valueOf(select(u, "0", null, null).size()));
		o.addProperty("totalB", String.valueOf(select(u, "1", null, null).size()));
		o.addProperty("totalC", String.valueOf(select(u, "3", null, null).size()));
		o.addProperty("totalD", String.valueOf(select(u, "5", "2", null).size()));
		o.addProperty("totalE", String.valueOf(select(u, "4", "1", null).size()));
		o.addProperty("totalF", String.valueOf(select(u, "6", null, null).size()));
		o.addProperty("totalG", String.valueOf(select(u, null, null, day(-30, "yyyyMMdd")).size()));
		return o;
	}

	private JsonObject queryOrder(StubServer.Request r) {
		List<JsonObject> rows = select(r.get("userId"), r.get("status", null), r.get("payStatus", null),
				r.get("startTime", null));
		JsonArray list = new JsonArray();
		for (JsonObject order : StubServer.page(rows, r, 12)) {
			list.add(row(order));
		}
		JsonObject o = StubServer.ok();
		o.addProperty("size", list.size());
		o.add("list", list);
		return o;
	}

	/** An order as a list row (ShopOrder). */
	private JsonObject row(JsonObject order) {
		JsonObject buyer = order.getAsJsonObject("buyer");
		JsonObject line = order.getAsJsonArray("lines").get(0).getAsJsonObject();
		JsonObject shop = s.find("users", "userId", str(order, "shopUserId"));
		JsonObject o = new JsonObject();
		o.addProperty("orderId", str(order, "orderId"));
		o.addProperty("createTime", str(order, "createTime"));
		o.addProperty("name", str(buyer, "name"));
		o.addProperty("degree", str(buyer, "degree"));
		o.addProperty("mobile", str(buyer, "mobile"));
		o.addProperty("productName", str(line, "productName"));
		o.addProperty("logo", str(line, "logo"));
		o.addProperty("price", str(line, "price"));
		o.addProperty("count", str(line, "PCount"));
		o.addProperty("itemCol", str(line, "itemCol"));
		o.addProperty("itemStyle", str(line, "itemStyle"));
		o.addProperty("amount", str(order, "amount"));
		o.addProperty("payAmount", str(order, "payAmount"));
		o.addProperty("shopName", shop == null ? "" : str(shop, "nick"));
		return o;
	}

	private JsonObject order(StubServer.Request r) {
		String id = r.get("orderId");
		return id == null ? null : s.find("orders", "orderId", id);
	}

	/** Stores the shop's remark, or (to collect only) the new price of the row's product, which sets the amounts. */
	private JsonObject editOrder(StubServer.Request r) {
		JsonObject order = order(r);
		if (order == null) {
			return StubServer.fail("4001", "订单不存在");
		}
		if (r.get("amount") != null) {
			Double price = number(r.get("amount"));
			if (!"0".equals(str(order, "status"))) {
				return StubServer.fail("4002", "只能修改待收款订单的价格");
			}
			if (price == null || price < 0) {
				return StubServer.fail("4003", "价格不正确");
			}
			JsonObject first = order.getAsJsonArray("lines").get(0).getAsJsonObject();
			first.addProperty("price", money(price));
			first.addProperty("amount", money(price * Double.parseDouble(str(first, "PCount"))));
			double total = 0;
			for (JsonElement e : order.getAsJsonArray("lines")) {
				total += Double.parseDouble(str(e.getAsJsonObject(), "amount"));
			}
			order.addProperty("amount", money(total));
			order.addProperty("payAmount", money(total));
		}
		if (r.get("shopRemark") != null) {
			order.addProperty("shopRemark", r.get("shopRemark"));
		}
		return StubServer.ok();
	}

	/** Ships every order named (ids joined by ","), all or none: each must be waiting to be sent. */
	private JsonObject deliveryGoods(StubServer.Request r) {
		Set<String> ids = new LinkedHashSet<>();
		for (String id : r.get("orderId", "").split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		if (ids.isEmpty()) {
			return StubServer.fail("4004", "请选择要发货的订单");
		}
		List<JsonObject> orders = new ArrayList<>();
		for (String id : ids) {
			JsonObject order = s.find("orders", "orderId", id);
			if (order == null || !"1".equals(str(order, "status"))) {
				return StubServer.fail("4005", "订单" + id + "不是待发货订单");
			}
			orders.add(order);
		}
		for (JsonObject order : orders) {
			order.addProperty("status", "3");
			order.addProperty("deliveryTime", now());
		}
		return StubServer.ok();
	}

	/** Refunds an order in refund: at most what was paid; the order is closed. */
	private JsonObject reBackOrder(StubServer.Request r) {
		JsonObject order = order(r);
		if (order == null) {
			return StubServer.fail("4001", "订单不存在");
		}
		if (!"5".equals(str(order, "status"))) {
			return StubServer.fail("4006", "订单不在退款中");
		}
		Double amount = number(r.get("amount"));
		if (amount == null || amount <= 0 || amount > Double.parseDouble(str(order, "payAmount")) + 0.001) {
			return StubServer.fail("4007", "退款金额不正确");
		}
		order.addProperty("status", "6");
		order.addProperty("payStatus", "3");
		order.addProperty("refundAmount", money(amount));
		order.addProperty("refundTime", now());
		return StubServer.ok();
	}

	private JsonObject queryOrderDetail(StubServer.Request r) {
		JsonObject order = order(r);
		if (order == null) {
			return StubServer.fail("4001", "订单不存在");
		}
		JsonObject buyer = order.getAsJsonObject("buyer");
		JsonObject o = StubServer.ok();
		for (String f : new String[] { "orderId", "status", "amount", "createTime" }) {
			o.addProperty(f, str(order, f));
		}
		for (String f : new String[] { "userId", "name", "mobile", "receiveName", "address" }) {
			o.addProperty(f, str(buyer, f));
		}
		JsonObject shop = s.find("shops", "userId", str(order, "shopUserId"));
		o.addProperty("shopQrCode", shop == null ? "" : StubServer.str(shop, "qrCode"));
		o.add("list", order.getAsJsonArray("lines").deepCopy());
		return o;
	}

	/** A scanned order code: the shop's order answers with its state, any other code is refused. */
	private JsonObject scanOrder(StubServer.Request r) {
		JsonObject order = order(r);
		if (order == null || !str(order, "shopUserId").equals(r.get("userId"))) {
			return StubServer.fail("4001", "订单不存在");
		}
		JsonObject o = StubServer.ok();
		o.addProperty("resultDesc", "订单" + str(order, "orderId") + "："
				+ STATUS_LABELS[Integer.parseInt(str(order, "status"))] + "，金额" + str(order, "amount"));
		return o;
	}
}
