/*
 * Tests the reports tab of the store screen: the four totals and day-by-day strips of the order
 * report, swiping a strip to older days, the points report's sums, and three paged lists it opens
 * (payments received, points deductions and ad fees). Tests empty the orders and jfLedger tables
 * with noOrdersNorLedger and add rows with order and spent, dated relative to today through day so
 * the strips always cover them. reports opens the tab, shownWeek reads page 1 of a strip's pager,
 * and column joins a column's three texts so one string compares day name, date and count. Visit,
 * favourite and share figures come from records already on the server.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.AdFeePaymentUntilToayActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CollectMoneyListActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.CreditDeductionActivity;
import cn.soltera.wc.shopapp.activity.fragment.order.activity.OrderDetailsActivity;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/**
 * The reports tab of MyStoreActivity: the order report's four strips, the points report and the lists it opens.
 */
public class StoreReportsJobsTest extends AppTestBase {

	/** The reports tab, on its order report. */
	private MyStoreActivity reports() {
		// Child 2 of the radio group is the reports tab, which opens on its order report.
		MyStoreActivity a = follow(loginToMain(), MyStoreActivity.class, R.id.itm_mine);
		((RadioGroup) a.findViewById(R.id.my_store_radio_group)).getChildAt(2).performClick();
		settle();
		return a;
	}

	private static String day(int daysAgo) {
		// LocalDate.toString gives yyyy-MM-dd, so day(2) plus a time makes the createTime and
		// tradeTime strings the rows hold, two days before today.
		return LocalDate.now().minusDays(daysAgo).toString();
	}

	/** An orders row as Orders.java keeps it (only the keys the reports read). */
	private void order(String id, String shop, String status, String amount, String payAmount, String time) {
		JsonObject o = new JsonObject();
		o.addProperty("orderId", id);
		o.addProperty("shopUserId", shop);
		o.addProperty("status", status);
		o.addProperty("amount", amount);
		o.addProperty("payAmount", payAmount);
		o.addProperty("createTime", time);
		// An unpaid order, status 0, gets no payTime; any other status takes its createTime as
		// payTime.
		if (!"0".equals(status)) {
			o.addProperty("payTime", time);
		}
		server.table("orders").add(o);
	}

	/** A jfLedger row, as the parts that take ads and promotions append it. */
	private void spent(String id, String user, String type, String typeName, String amount, String jf, String time) {
		JsonObject row = new JsonObject();
		row.addProperty("id", id);
		row.addProperty("userId", user);
		row.addProperty("type", type);
		row.addProperty("typeName", typeName);
		row.addProperty("amount", amount);
		row.addProperty("jfAmount", jf);
		row.addProperty("tradeTime", time);
		server.table("jfLedger").add(row);
	}

	private void noOrdersNorLedger() {
		server.db.add("orders", new JsonArray());
		server.db.add("jfLedger", new JsonArray());
	}

	/** The columns of a strip's page on show (page 1, the latest week); each column reads day, date, count. */
	private static LinearLayout shownWeek(MyStoreActivity a, int pagerId) {
		View page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":1").getView();
		return (LinearLayout) page.findViewById(R.id.ll_report_items_wrapper);
	}

	/**
	 * Joins the three texts with single spaces: the weekday name, the MM-dd date and the count.
	 */
	private static String column(LinearLayout week, int i) {
		LinearLayout c = (LinearLayout) week.getChildAt(i);
		return ((TextView) c.getChildAt(0)).getText() + " " + ((TextView) c.getChildAt(1)).getText() + " "
				+ ((TextView) c.getChildAt(2)).getText();
	}

	/** What the list view does when it is scrolled to its end and stops. */
	private static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
		int n = list.getAdapter().getCount();
		screen.onScroll(list, 0, n, n);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	private static View row(ListView list, int i) {
		// Builds the row view from the adapter instead of reading laid-out children, so rows past
		// the screen can be checked too.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void orderReportShowsFourStripsOfTheLatestDays() {
		noOrdersNorLedger();
		// A1 two days ago and A2 today make the order total 2.
		order("A1", "1001", "4", "100.00", "90.00", day(2) + " 09:00:00");
		order("A2", "1001", "1", "50.00", "50.00", day(0) + " 10:00:00");
		MyStoreActivity a = reports();
		assertEquals("浏览总量：108", text(a, R.id.tv_browse_count));
		assertEquals("收藏总量：5", text(a, R.id.tv_favorite_count));
		assertEquals("分享总量：4", text(a, R.id.tv_share_count));
		assertEquals("订单总量：2", text(a, R.id.tv_order_count));
		DateTimeFormatter md = DateTimeFormatter.ofPattern("MM-dd");
		String[] week = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		LocalDate today = LocalDate.now();
		// seven days a page, the oldest on the left, today on the right
		LinearLayout browse = shownWeek(a, R.id.vp_browse_report);
		assertEquals(7, browse.getChildCount());
		// getDayOfWeek().getValue() runs from 1 for Monday to 7 for Sunday, so minus 1 indexes the
		// names array. From the server's visits, today's column reads 12, yesterday's 30 and two
		// days ago's 0.
		assertEquals(week[today.getDayOfWeek().getValue() - 1] + " " + today.format(md) + " 12", column(browse, 6));
		assertEquals(week[today.minusDays(1).getDayOfWeek().getValue() - 1] + " " + today.minusDays(1).format(md) + " 30",
				column(browse, 5));
		assertTrue(column(browse, 4).endsWith(" 0"));
		// the visits go back 9 days: a second page and the loop's copies, so two dots
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_browse_report_dots)).getChildCount());
		// orders since two days ago: one page of three days
		LinearLayout orders = shownWeek(a, R.id.vp_order_report);
		// The order strip starts at the oldest order, two days ago, so it has three columns: 1
		// order, 0 orders, then 1 today.
		assertEquals(3, orders.getChildCount());
		assertTrue(column(orders, 2).endsWith(" 1"));
		assertTrue(column(orders, 1).endsWith(" 0"));
		assertTrue(column(orders, 0).endsWith(" 1"));
	}

	@Test
	public void reportStripSwipesToOlderDaysAndTheRestSwitchesTheReport() {
		MyStoreActivity a = reports();
		ViewPager reports = (ViewPager) a.findViewById(R.id.report_view_pager);
		ViewPager browse = (ViewPager) a.findViewById(R.id.vp_browse_report);
		// Dragging left by half the strip's width moves the browse strip from page 1 to page 2
		// while the outer report pager stays on 0. The first page's oldest column is six days ago,
		// so the new page must end seven days ago.
		drag(a, browse, -browse.getWidth() / 2f, 0);
		assertEquals(2, browse.getCurrentItem());
		assertEquals(0, reports.getCurrentItem());
		View older = a.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.vp_browse_report + ":2").getView();
		LinearLayout week = (LinearLayout) older.findViewById(R.id.ll_report_items_wrapper);
		String dayBefore = LocalDate.now().minusDays(7).format(DateTimeFormatter.ofPattern("MM-dd"));
		assertTrue(column(week, week.getChildCount() - 1).contains(dayBefore));
		// The same drag on the totals text outside the strip turns the outer pager, and with it
		// the report, to page 1.
		drag(a, a.findViewById(R.id.tv_browse_count), -browse.getWidth() / 2f, 0);
		assertEquals(1, reports.getCurrentItem());
	}

	@Test
	public void shopWithoutRecordsShowsEmptyStripsAndZeroTotals() {
		noOrdersNorLedger();
		server.db.add("shopVisits", new JsonArray());
		MyStoreActivity a = reports();
		assertEquals("浏览总量：0", text(a, R.id.tv_browse_count));
		assertEquals("订单总量：0", text(a, R.id.tv_order_count));
		click(a, R.id.score_tab);
		// With no orders or ledger rows every money figure reads 0.00 and the points change 0,
		// while the balance of 500 points comes from the account itself.
		assertEquals("0.00元", text(a, R.id.total_revenue));
		assertEquals("0.00元", text(a, R.id.ads_payment));
		assertEquals("0积分", text(a, R.id.score_change_revenue));
		assertEquals("500积分", text(a, R.id.score_balance));
	}

	@Test
	public void pointsReportTotalsTheOrdersAndTheLedger() {
		noOrdersNorLedger();
		// One order of 100.00 paid as 90.00 gives 100.00 revenue and 90.00 income. One ad costing
		// 55.0 with 500 points gives 55.00 in ad payments and 5.00 deducted for points.
		order("A1", "1001", "4", "100.00", "90.00", day(2) + " 09:00:00");
		spent("1", "1001", "ad", "广告投放", "55.0", "500", day(3) + " 08:00:00");
		MyStoreActivity a = reports();
		click(a, R.id.score_tab);
		assertEquals(View.VISIBLE, a.findViewById(R.id.redline2).getVisibility());
		assertEquals("100.00元", text(a, R.id.total_revenue));
		assertEquals("100.00元", text(a, R.id.sale_revenue));
		assertEquals("90.00元", text(a, R.id.income));
		assertEquals("55.00元", text(a, R.id.ads_payment));
		assertEquals("5.00元", text(a, R.id.score_deduction));
		assertEquals("1000积分", text(a, R.id.score_change_revenue));
		assertEquals("500积分", text(a, R.id.score_balance));
	}

	@Test
	public void paymentsReceivedPageOnAndOpenTheOrder() {
		noOrdersNorLedger();
		// Fourteen orders alternating status 4 and 2, amount i.00, dated 20 - i days ago, so P14
		// is the newest at six days ago. The first page holds 12, the next scroll adds the last 2
		// ending with P1, and a third adds nothing. Row 1 is P13, which the detail screen receives
		// as ORDER_NUMBER.
		for (int i = 1; i <= 14; i++) {
			order("P" + i, "1001", i % 2 == 0 ? "4" : "2", i + ".00", i + ".00", day(20 - i) + " 09:00:00");
		}
		CollectMoneyListActivity list = follow(reports(), CollectMoneyListActivity.class, R.id.ll_btn_current_period_collect);
		ListView lv = (ListView) list.findViewById(R.id.lv_listview);
		assertEquals(12, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("P14", text(first, R.id.payment_num));
		assertEquals(day(6) + " 09:00:00", text(first, R.id.time));
		assertEquals("14.00", text(first, R.id.money));
		scrollToEnd(list, lv);
		assertEquals(14, lv.getAdapter().getCount());
		assertEquals("P1", text(row(lv, 13), R.id.payment_num));
		scrollToEnd(list, lv);
		assertEquals(14, lv.getAdapter().getCount());
		row(lv, 1).findViewById(R.id.ll_btn_order_detail).performClick();
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("P13", detail.getStringExtra("ORDER_NUMBER"));
	}

	@Test
	public void pointsDeductionHistoryListsTheLedgerPageByPage() {
		noOrdersNorLedger();
		// Thirteen ledger rows, the 13th a promotion, newest first: row 0 is id 13 at seven days
		// ago, 130.00 and 1300 points; a scroll adds the 13th row, id 1.
		for (int i = 1; i <= 13; i++) {
			spent(String.valueOf(i), "1001", i == 13 ? "tg" : "ad", i == 13 ? "商品推广" : "广告投放", i + "0.0", i + "00",
					day(20 - i) + " 08:00:00");
		}
		// an ad paid in cash alone spent no points, so it is no deduction
		spent("14", "1001", "ad", "广告投放", "30.0", "0", day(1) + " 08:00:00");
		CreditDeductionActivity list = follow(reports(), CreditDeductionActivity.class, R.id.ll_btn_score_dk);
		ListView lv = (ListView) list.findViewById(R.id.lv_listview);
		assertEquals(12, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("13", text(first, R.id.payment_num));
		assertEquals(day(7) + " 08:00:00", text(first, R.id.time));
		assertEquals("130.00", text(first, R.id.money));
		assertEquals("商品推广", text(first, R.id.topad));
		assertEquals("1300", text(first, R.id.credit));
		scrollToEnd(list, lv);
		assertEquals(13, lv.getAdapter().getCount());
		assertEquals("1", text(row(lv, 12), R.id.payment_num));
		// with the server gone, the next page reports a failure
		server.stop();
		scrollToEnd(list, lv);
		assertEquals("数据查询失败！", toast());
	}

	@Test
	public void adFeeHistoryListsWhatAdsAndPromotionsCost() {
		noOrdersNorLedger();
		// An ad paid partly in points and a promotion paid with none both count as ad fees; the
		// newer promotion leads at 20.00. Both fit on the first page, so a scroll only toasts that
		// all data is loaded.
		spent("1", "1001", "ad", "广告投放", "55.0", "500", day(3) + " 08:00:00");
		spent("2", "1001", "tg", "商品推广", "20.0", "0", day(1) + " 08:00:00");
		AdFeePaymentUntilToayActivity list = follow(reports(), AdFeePaymentUntilToayActivity.class, R.id.ll_btn_till_now_ad_fee);
		ListView lv = (ListView) list.findViewById(R.id.lv_listview);
		assertEquals(2, lv.getAdapter().getCount());
		View first = row(lv, 0);
		assertEquals("2", text(first, R.id.payment_num));
		assertEquals(day(1) + " 08:00:00", text(first, R.id.time));
		assertEquals("20.00", text(first, R.id.money));
		assertEquals("商品推广", text(first, R.id.topad));
		assertEquals("广告投放", text(row(lv, 1), R.id.topad));
		scrollToEnd(list, lv);
		assertEquals(2, lv.getAdapter().getCount());
		assertEquals("已加载全部数据！", toast());
	}
}
