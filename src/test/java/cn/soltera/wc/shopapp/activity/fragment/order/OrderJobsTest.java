/*
 * Drives the orders tab of the logged-in main screen under Robolectric and checks what each order
 * list, popup and detail screen shows against the order rows held by the inherited server object.
 * Each test starts from ordersTab, then clicks tiles and buttons through the inherited click or
 * the local clickIn, calling settle after each action before asserting. Tests change server rows
 * directly through order(id) to model changes made elsewhere, then check that the screen asks
 * again. Rows are rebuilt from each list's adapter rather than read from laid-out children, so
 * list contents can be checked without scrolling.
 */
package cn.soltera.wc.shopapp.activity.fragment.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.CaptureActivity;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.fragment.MessageBoxFragment;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderDetailsActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderToSendSelectActivity;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderJobsTest extends AppTestBase {

	/** Logs in and opens the orders tab (child 2 of the bottom bar). */
	private static MainActivity ordersTab() {
		MainActivity main = loginToMain();
		((LinearLayout) main.findViewById(R.id.ll_radio_group)).getChildAt(2).performClick();
		settle();
		return main;
	}

	/** The seven tile counts, in layout order. */
	private static List<String> counts(MainActivity main) {
		List<String> out = new ArrayList<>();
		// The id order matches every expected count list in the tests: in the seeded data
		// "2","3","1","2","13","2","18" are to collect, to send, sending, refunding, finished,
		// closed and latest month.
		for (int id : new int[] { R.id.for_collection_num, R.id.for_send_out_num, R.id.for_sending_num,
				R.id.for_refunding_num, R.id.accomplish_num, R.id.closed_num, R.id.last_month_order_num }) {
			out.add(text(main, id));
		}
		return out;
	}

	/** The rows of a list as the list shows them (as many as the ListView was told of). */
	private static List<View> rows(Activity a, int listId) {
		ListView lv = (ListView) a.findViewById(listId);
		List<View> out = new ArrayList<>();
		// Passing null as convertView asks the adapter for a fresh row rather than a recycled one,
		// so a returned row does not follow later data changes; the tests fetch a row again after
		// a change instead of reusing an old one.
		for (int i = 0; i < lv.getCount(); i++) {
			out.add(lv.getAdapter().getView(i, null, lv));
		}
		return out;
	}

	/** The order numbers of a list's rows (without the "单号：" some lists put before them). */
	private static List<String> ids(Activity a, int listId) {
		List<String> out = new ArrayList<>();
		for (View row : rows(a, listId)) {
			// Some lists print the order number with this prefix and some without, so the prefix
			// is stripped to compare both kinds against plain ids.
			out.add(text(row, R.id.tv_order_number).replace("单号：", ""));
		}
		return out;
	}

	/**
	 * Returns the first row whose stripped order number equals orderId, and fails the test with
	 * the id in the message when no row matches.
	 */
	private static View row(Activity a, int listId, String orderId) {
		for (View row : rows(a, listId)) {
			if (text(row, R.id.tv_order_number).replace("单号：", "").equals(orderId)) {
				return row;
			}
		}
		throw new AssertionError("no row " + orderId);
	}

	private static void clickIn(View root, int id) {
		root.findViewById(id).performClick();
		settle();
	}

	/** What the ListView tells its listener when the user scrolls to the end and lets go. */
	private static void scrollToEnd(ListView lv) {
		// AbsListView offers no public getter for its scroll listener, so the private field is
		// read to call the listener the list code installed.
		AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
		int n = lv.getAdapter().getCount();
		// Reports rows 0 to n-1 as visible out of n, i.e. the last row is on screen; with 12 rows
		// this is onScroll(lv, 0, 12, 12), followed by the idle state a real fling ends in.
		l.onScroll(lv, 0, n, n);
		l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	/** The screen is left for another activity and come back to. */
	private static void leaveAndReturn(Activity a) {
		// Pause then resume, without stop or restart, is enough to run the screen's onResume work
		// again.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		settle();
	}

	private static PopupWindow popup() {
		// Several popups may have been opened during one test; this always reads the newest one
		// the application shadow recorded.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static void type(View root, int id, String value) {
		((TextView) root.findViewById(id)).setText(value);
	}

	private JsonObject order(String id) {
		// The tests rely on edits to the returned row being seen in the server's later replies, as
		// when a status is changed before going back to a screen.
		return server.find("orders", "orderId", id);
	}

	/** The overview's own view (the customer tab, hidden, has a zxing_button too). */
	private static View overview(MainActivity main) {
		// Climbs from a tile to the direct child of tab_content that holds it, so a later search
		// for zxing_button stays inside the orders overview; the loop assumes the tile sits
		// somewhere below tab_content.
		View v = main.findViewById(R.id.for_collection);
		while (((View) v.getParent()).getId() != R.id.tab_content) {
			v = (View) v.getParent();
		}
		return v;
	}

	@Test
	public void overviewCountsEachTileOpensItsList() {
		MainActivity main = ordersTab();
		assertEquals(Arrays.asList("2", "3", "1", "2", "13", "2", "18"), counts(main));

		click(main, R.id.for_collection);
		assertEquals(Arrays.asList("10001", "10002"), ids(main, R.id.lv_listview));
		click(main, R.id.back_btn);
		click(main, R.id.for_send_out);
		assertEquals("待发货", text(main, R.id.tb_tv_text_view));
		assertEquals(Arrays.asList("10003", "10004", "10005"), ids(main, R.id.lv_listview));
		click(main, R.id.tb_iv_back_btn);
		click(main, R.id.for_sending);
		assertEquals("发货中", text(main, R.id.tb_tv_text_view));
		assertEquals(Arrays.asList("10006"), ids(main, R.id.lv_listview));
		click(main, R.id.tb_iv_back_btn);
		click(main, R.id.for_refunding);
		assertEquals(Arrays.asList("10008", "10009"), ids(main, R.id.lv_listview));
		click(main, R.id.back_btn);
		click(main, R.id.accomplish);
		// The finished tile counts 13 but the list holds 12 rows, which is its first page; the
		// next page comes only on scrolling.
		assertEquals(12, rows(main, R.id.lv_listview).size());
		assertEquals("10012", ids(main, R.id.lv_listview).get(0));
		click(main, R.id.back_btn);
		click(main, R.id.closed);
		// The closed list uses a different ListView id and, like the to-collect and refunding
		// lists, leaves with back_btn, while the to-send and sending lists have a toolbar title
		// and back button.
		assertEquals(Arrays.asList("10010", "10011"), ids(main, R.id.lv_orders_to_collect));
		click(main, R.id.back_btn);
		click(main, R.id.last_month_order);
		// The latest-month list is not sorted by id: its first three rows are 10001, 10003, 10002.
		assertEquals(Arrays.asList("10001", "10003", "10002"), ids(main, R.id.lv_listview).subList(0, 3));

		// Back on the overview the counts are asked for again.
		order("10001").addProperty("status", "1");
		click(main, R.id.back_btn);
		assertEquals(Arrays.asList("1", "4", "1", "2", "13", "2", "18"), counts(main));
	}

	@Test
	public void listsPageOnUntilAnEmptyPage() {
		MainActivity main = ordersTab();
		click(main, R.id.last_month_order);
		ListView lv = (ListView) main.findViewById(R.id.lv_listview);
		// The first page holds 12 of the 18 latest-month orders.
		assertEquals(12, lv.getCount());
		scrollToEnd(lv);
		// The second page brings the count to the tile's 18 and the distinct check shows no page
		// was appended twice; closed order 10011 is not among them.
		assertEquals(18, lv.getCount());
		List<String> shown = ids(main, R.id.lv_listview);
		assertEquals(18, shown.stream().distinct().count());
		assertTrue(shown.containsAll(Arrays.asList("10019", "10009", "10002")));
		assertFalse(shown.contains("10011"));
		// A page that still brought rows gives no "all loaded" toast.
		assertFalse("已加载全部数据！".equals(toast()));
		scrollToEnd(lv);
		// The third scroll gets an empty page: the toast appears and the count stays at 18.
		assertEquals("已加载全部数据！", toast());
		assertEquals(18, lv.getCount());
	}

	@Test
	public void changePriceOfOrderToCollect() {
		MainActivity main = ordersTab();
		click(main, R.id.for_collection);
		View row = row(main, R.id.lv_listview, "10001");
		// Before the change 10001 is 9.90 each for 2 pieces.
		assertEquals("单价：9.90", text(row, R.id.tv_price));
		assertEquals("数量：2", text(row, R.id.tv_amount));
		clickIn(row, R.id.tv_btn_modify_price);
		View pop = popup().getContentView();
		assertEquals("9.90", text(pop, R.id.tv_original_price));
		type(pop, R.id.et_price, "8.5");
		clickIn(pop, R.id.btn_sure);

		assertEquals("价格修改成功！", toast());
		assertFalse(popup().isShowing());
		// The typed 8.5 is shown with two decimals, and the row is rebuilt because older row views
		// do not follow the reload.
		assertEquals("单价：8.50", text(row(main, R.id.lv_listview, "10001"), R.id.tv_price));
		assertEquals(2, rows(main, R.id.lv_listview).size());
		// Amount and pay amount follow the new price times the quantity: 8.50 × 2 = 17.00.
		assertEquals("17.00", order("10001").get("amount").getAsString());
		assertEquals("17.00", order("10001").get("payAmount").getAsString());
	}

	@Test
	public void priceMustBeGivenAndNotNegative() {
		MainActivity main = ordersTab();
		click(main, R.id.for_collection);
		clickIn(row(main, R.id.lv_listview, "10002"), R.id.tv_btn_modify_price);
		View pop = popup().getContentView();
		// Confirming with an empty field is refused before anything is sent.
		clickIn(pop, R.id.btn_sure);
		assertEquals("请输入要修改的价格！", toast());
		type(pop, R.id.et_price, "-1");
		clickIn(pop, R.id.btn_sure);
		assertEquals("价格输入不正确！", toast());
		assertTrue(popup().isShowing());
		// Clears the recorded toasts so the next check can only pass on a new toast, as the
		// message expected is the same as the one before.
		ShadowToast.reset();
		type(pop, R.id.et_price, ".");
		clickIn(pop, R.id.btn_sure);
		assertEquals("价格输入不正确！", toast());
		assertTrue(popup().isShowing());
		// Paid meanwhile: the server refuses and says why.
		order("10002").addProperty("status", "1");
		type(pop, R.id.et_price, "100");
		clickIn(pop, R.id.btn_sure);
		assertEquals("只能修改待收款订单的价格", toast());
		assertEquals("109.00", order("10002").get("amount").getAsString());
	}

	@Test
	public void setRemarkOnOrderToSend() {
		MainActivity main = ordersTab();
		click(main, R.id.for_send_out);
		clickIn(row(main, R.id.lv_listview, "10004"), R.id.tv_btn_set_remark);
		View pop = popup().getContentView();
		assertEquals("交易备注", text(pop, R.id.tv_title));
		// An empty remark is refused with a toast, and the popup stays open for a second try.
		clickIn(pop, R.id.btn_confirm);
		assertEquals("请输入交易备注！", toast());
		type(pop, R.id.et_value, "周五前发顺丰");
		clickIn(pop, R.id.btn_confirm);

		assertEquals("保存成功！", toast());
		assertFalse(popup().isShowing());
		assertEquals("周五前发顺丰", order("10004").get("shopRemark").getAsString());
		// Saving a remark leaves the to-send list with the same orders in the same order.
		assertEquals(Arrays.asList("10003", "10004", "10005"), ids(main, R.id.lv_listview));
	}

	@Test
	public void remarkFromSendingFinishedClosedAndLatestMonthLists() {
		MainActivity main = ordersTab();
		// Each entry is the tile to open, the list id on that screen, an order shown there, and
		// the back button that screen uses.
		Object[][] lists = { { R.id.for_sending, R.id.lv_listview, "10006", R.id.tb_iv_back_btn },
				{ R.id.accomplish, R.id.lv_listview, "10013", R.id.back_btn },
				{ R.id.closed, R.id.lv_orders_to_collect, "10011", R.id.back_btn },
				{ R.id.last_month_order, R.id.lv_listview, "10007", R.id.back_btn } };
		for (Object[] l : lists) {
			click(main, (Integer) l[0]);
			clickIn(row(main, (Integer) l[1], (String) l[2]), R.id.tv_btn_set_remark);
			type(popup().getContentView(), R.id.et_value, "备注" + l[2]);
			clickIn(popup().getContentView(), R.id.btn_confirm);
			// The order id in the message tells which of the four lists failed.
			assertFalse("popup of " + l[2], popup().isShowing());
			assertEquals("备注" + l[2], order((String) l[2]).get("shopRemark").getAsString());
			assertTrue(ids(main, (Integer) l[1]).contains(l[2]));
			click(main, (Integer) l[3]);
		}
	}

	@Test
	public void shipTickedOrders() {
		MainActivity main = ordersTab();
		click(main, R.id.for_send_out);
		// The same toolbar right button opens the ship-select screen from the to-send list and, on
		// that screen, sends the ticked orders.
		OrderToSendSelectActivity select = follow(main, OrderToSendSelectActivity.class, R.id.tb_btn_text_right);
		click(select, R.id.tb_btn_text_right);
		assertEquals("请选择要发送的订单！", toast());
		assertEquals(Arrays.asList("10003", "10004", "10005"), ids(select, R.id.lv_listview));
		clickIn(row(select, R.id.lv_listview, "10003"), R.id.cb_item_checked);
		clickIn(row(select, R.id.lv_listview, "10005"), R.id.cb_item_checked);
		click(select, R.id.tb_btn_text_right);

		assertEquals("发送成功！", toast());
		assertTrue(select.isFinishing());
		// Shipped orders go from status "1" to "3"; the unticked 10004 stays at "1".
		assertEquals("3", order("10003").get("status").getAsString());
		assertEquals("3", order("10005").get("status").getAsString());
		assertEquals("1", order("10004").get("status").getAsString());
		// The to-send list on the main screen reloads only when the screen is resumed, as after
		// the select screen closes.
		leaveAndReturn(main);
		assertEquals(Arrays.asList("10004"), ids(main, R.id.lv_listview));
		click(main, R.id.tb_iv_back_btn);
		// To send drops from 3 to 1 and sending rises from 1 to 3; the other tiles are unchanged.
		assertEquals(Arrays.asList("2", "1", "3", "2", "13", "2", "18"), counts(main));
		click(main, R.id.for_sending);
		assertEquals(Arrays.asList("10003", "10005", "10006"), ids(main, R.id.lv_listview));
	}

	@Test
	public void shipScreenForgetsTicksWhenItReloads() {
		MainActivity main = ordersTab();
		click(main, R.id.for_send_out);
		OrderToSendSelectActivity select = follow(main, OrderToSendSelectActivity.class, R.id.tb_btn_text_right);
		clickIn(row(select, R.id.lv_listview, "10003"), R.id.cb_item_checked);
		// Reloading on resume rebuilds the rows, so every box comes back unticked and the earlier
		// tick on 10003 is not sent.
		leaveAndReturn(select);
		for (View row : rows(select, R.id.lv_listview)) {
			assertFalse(((CheckBox) row.findViewById(R.id.cb_item_checked)).isChecked());
		}
		clickIn(row(select, R.id.lv_listview, "10004"), R.id.cb_item_checked);
		click(select, R.id.tb_btn_text_right);
		assertEquals("发送成功！", toast());
		assertEquals("1", order("10003").get("status").getAsString());
		assertEquals("3", order("10004").get("status").getAsString());
	}

	@Test
	public void refundLeavesTheList() {
		MainActivity main = ordersTab();
		click(main, R.id.for_refunding);
		clickIn(row(main, R.id.lv_listview, "10008"), R.id.ll_btn_refund_confirm);
		View pop = popup().getContentView();
		// The popup title carries the order's refund amount.
		assertEquals("确认退款39.90？", text(pop, R.id.tv_title));
		clickIn(pop, R.id.btn_confirm);

		assertFalse(popup().isShowing());
		assertEquals(Arrays.asList("10009"), ids(main, R.id.lv_listview));
		// A refunded order gets status "6" and the amount refunded is stored on it.
		assertEquals("6", order("10008").get("status").getAsString());
		assertEquals("39.90", order("10008").get("refundAmount").getAsString());
		// The last one too: the list is left empty.
		clickIn(row(main, R.id.lv_listview, "10009"), R.id.ll_btn_refund_confirm);
		clickIn(popup().getContentView(), R.id.btn_confirm);
		assertEquals(0, ((ListView) main.findViewById(R.id.lv_listview)).getCount());
		click(main, R.id.back_btn);
		// With both refunds done, refunding falls from 2 to 0 and closed rises from 2 to 4.
		assertEquals(Arrays.asList("2", "3", "1", "0", "13", "4", "18"), counts(main));
	}

	@Test
	public void orderDetailFromListRowAndContactingTheBuyer() {
		MainActivity main = ordersTab();
		click(main, R.id.for_collection);
		View row = row(main, R.id.lv_listview, "10002");
		assertEquals("李娜", text(row, R.id.tv_buyer));
		clickIn(row, R.id.tv_btn_contact);
		// The row's contact button dials the buyer's mobile through ACTION_CALL.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());

		// Changing the receiver name only on the server after the row was built shows that the
		// detail screen loads the order afresh instead of taking it from the row.
		order("10002").getAsJsonObject("buyer").addProperty("receiveName", "李强");
		clickIn(row, R.id.tv_order_number);
		OrderDetailsActivity d = follow(main, OrderDetailsActivity.class);
		assertEquals("待付款", text(d, R.id.pay_status));
		assertEquals("109.00", text(d, R.id.order_amount_1));
		assertEquals("李强", text(d, R.id.consignee));
		assertEquals("13900000002", text(d, R.id.consignee_phone_num));
		assertEquals("杭州市拱墅区湖墅南路12号", text(d, R.id.address));
		assertEquals("10002", text(d, R.id.order_number));
		assertEquals(order("10002").get("createTime").getAsString(), text(d, R.id.trade_time));
		ViewGroup lines = (ViewGroup) d.findViewById(R.id.llgood);
		assertEquals(2, lines.getChildCount());
		assertEquals("纯棉T恤", text(lines.getChildAt(0), R.id.title));
		assertEquals("L", text(lines.getChildAt(0), R.id.size));
		assertEquals("x1", text(lines.getChildAt(0), R.id.tv_quantity));
		assertEquals("陶瓷马克杯", text(lines.getChildAt(1), R.id.title));
		assertEquals("x2", text(lines.getChildAt(1), R.id.tv_quantity));

		// The chat intent carries the name 李娜 even after the receiver name changed, so that name
		// is not read from receiveName.
		click(d, R.id.tv_contact_buyer);
		Intent chat = shadowOf(d).getNextStartedActivity();
		assertEquals(MessageBoxFragment.class.getName(), chat.getComponent().getClassName());
		assertEquals("2002", chat.getStringExtra("USER_ID"));
		assertEquals("李娜", chat.getStringExtra("USERNAME"));
		click(d, R.id.iv_call);
		assertEquals("tel:13900000002", shadowOf(d).getNextStartedActivity().getDataString());
	}

	@Test
	public void orderDetailShowsTheShopsQrPicture() {
		MainActivity main = ordersTab();
		click(main, R.id.for_collection);
		clickIn(row(main, R.id.lv_listview, "10002"), R.id.tv_order_number);
		OrderDetailsActivity d = follow(main, OrderDetailsActivity.class);
		// A non-null drawable shows that a picture was set on the QR view.
		assertNotNull(((ImageView) d.findViewById(R.id.two_dimension_code)).getDrawable());
	}

	@Test
	public void callingABuyerWithoutMobileDoesNothing() {
		MainActivity main = ordersTab();
		click(main, R.id.for_refunding);
		clickIn(row(main, R.id.lv_listview, "10009"), R.id.tv_btn_contact);
		// Orders 10009 and 10010 have no buyer mobile, so their contact buttons start no activity
		// at all.
		assertNull(shadowOf(main).getNextStartedActivity());
		click(main, R.id.back_btn);
		click(main, R.id.closed);
		clickIn(row(main, R.id.lv_orders_to_collect, "10010"), R.id.tv_btn_contact);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void quantityIsTheCountOnLatestMonthAndShipScreens() {
		MainActivity main = ordersTab();
		click(main, R.id.last_month_order);
		// The quantity row reads "数量：2" for order 10004 on both the latest-month list and the
		// ship-select screen.
		assertEquals("数量：2", text(row(main, R.id.lv_listview, "10004"), R.id.tv_amount));
		click(main, R.id.back_btn);
		click(main, R.id.for_send_out);
		OrderToSendSelectActivity select = follow(main, OrderToSendSelectActivity.class, R.id.tb_btn_text_right);
		assertEquals("数量：2", text(row(select, R.id.lv_listview, "10004"), R.id.tv_amount));
	}

	@Test
	public void scanShowsTheOrderAndRefusesAnUnknownCode() {
		MainActivity main = ordersTab();
		for (String[] c : new String[][] { { "10003", "订单10003：待发货，金额25.00" }, { "99999", "订单不存在" } }) {
			// Searched inside the orders overview because the hidden customer tab holds a view
			// with the same id.
			clickIn(overview(main), R.id.zxing_button);
			ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
			assertNotNull(scan);
			assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
			// The scan screen is started by hand with the intent the main screen asked for, and
			// its result is handed back through receiveResult, as Robolectric does not run that
			// round trip itself.
			CaptureActivity capture = start(CaptureActivity.class, scan.intent);
			type(capture, R.id.et_code, c[0]);
			click(capture, R.id.btn_confirm);
			assertTrue(capture.isFinishing());
			shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(),
					shadowOf(capture).getResultIntent());
			settle();
			// A known code gives the order's status and amount; 99999 gives the not-found message.
			assertEquals(c[1], toast());
		}
	}
}
