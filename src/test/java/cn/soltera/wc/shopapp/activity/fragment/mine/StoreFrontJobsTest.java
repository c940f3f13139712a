/*
 * Tests the store screen opened from the main screen's mine item: switching its four tabs, the
 * shop front with its carousel of recommended goods, latest post and related shops, the paged
 * all-goods list, the route screen, and how the front behaves when the shop's details fail or
 * arrive after the screen is gone. Most tests first empty the products and notes tables with
 * noGoodsNorPosts, seed rows through product and note, then open the screen with myStore.
 * assertShown checks the title and that one page of tab_content is visible and holds a given view.
 * carouselPage, all and collect pull views out of pager pages and view trees. Shop name, visit
 * count and related shops come from the server's own records for user 1001.
 */
package cn.soltera.wc.shopapp.activity.fragment.mine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.soltera.wc.shopapp.AppTestBase;
import cn.soltera.wc.shopapp.R;
import cn.soltera.wc.shopapp.activity.MainActivity;
import cn.soltera.wc.shopapp.activity.MyStoreActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.goods.activity.GoodImageDetailActivity;
import cn.soltera.wc.shopapp.activity.fragment.mine.activity.RoadmapActivity;

import stubserver.StubServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * The "mine" screen (MyStoreActivity) and its shop tab: the shop front, its goods, related shops and route.
 */
public class StoreFrontJobsTest extends AppTestBase {
	/**
	 * A small PNG image kept as bytes and stored on the server, so one product has a picture the
	 * carousel can load.
	 */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

	private MyStoreActivity myStore() {
		return follow(loginToMain(), MyStoreActivity.class, R.id.itm_mine);
	}

	/**
	 * Clicks a radio button of the tab bar by position: 0 shop front, 1 my nest, 2 reports, 3
	 * settings, as the tab test below shows through titles and page views.
	 */
	private static void tab(MyStoreActivity a, int index) {
		((RadioGroup) a.findViewById(R.id.my_store_radio_group)).getChildAt(index).performClick();
		settle();
	}

	/** The page of tab_content on show: its title, and that it holds the given view. */
	private static void assertShown(MyStoreActivity a, String title, int viewInPage) {
		assertEquals(title, ((TextView) a.findViewById(R.id.title)).getText().toString());
		ViewGroup content = (ViewGroup) a.findViewById(R.id.tab_content);
		View shown = null;
		// Each child is checked, and a second visible one fails the test, so a page left visible
		// after a switch is caught.
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("two pages on show", shown);
				shown = content.getChildAt(i);
			}
		}
		// If no child is visible, shown is still null and this throws, so an empty content area
		// fails as well.
		assertNotNull(shown.findViewById(viewInPage));
	}

	/** A products row as Goods.java keeps it (only the keys the shop front reads). */
	private void product(int id, String user, String name, String price, String pub, String tj, String picUrl) {
		JsonObject p = new JsonObject();
		p.addProperty("productId", id);
		p.addProperty("userId", user);
		p.addProperty("productName", name);
		p.addProperty("productDesc", name + "，好用");
		// A null picUrl gives an empty picture array, otherwise one entry with that url and an
		// empty description.
		p.add("productPic", JsonParser.parseString(picUrl == null ? "[]" : "[{\"proUrl\":\"" + picUrl + "\",\"proDesc\":\"\"}]"));
		// The price is spliced into the JSON unquoted, so it must be a valid number such as 12.5;
		// oriPrice is always 99, which the goods list shows as the original price.
		p.add("item", JsonParser.parseString("[{\"price\":" + price + ",\"oriPrice\":99}]"));
		p.addProperty("pubStatus", pub);
		p.addProperty("tjInShop", tj);
		p.addProperty("succCount", "3");
		server.table("products").add(p);
	}

	/** A notes row as Posts.java keeps it (only the keys the shop front reads). */
	private void note(String id, String user, String msgType, String title, String time, int pictures) {
		JsonObject n = new JsonObject();
		n.addProperty("id", id);
		n.addProperty("userId", user);
		n.addProperty("msgType", msgType);
		n.addProperty("msgTitle", title);
		n.addProperty("content", title + "的正文");
		JsonArray pic = new JsonArray();
		// The pictures all have empty urls; only their count matters, since the post view shows at
		// most four and a counter.
		for (int i = 0; i < pictures; i++) {
			pic.add(JsonParser.parseString("{\"proUrl\":\"\",\"proDesc\":\"\"}"));
		}
		n.add("pic", pic);
		n.addProperty("createTime", time);
		server.table("notes").add(n);
	}

	private void noGoodsNorPosts() {
		// JsonObject.add replaces an existing member, so both tables start empty and hold only the
		// rows a test adds.
		server.db.add("products", new JsonArray());
		server.db.add("notes", new JsonArray());
	}

	/** The carousel page on show (the pager starts on page 1, the first real one). */
	private static View carouselPage(MyStoreActivity a) {
		// Pages of a FragmentPagerAdapter are tagged android:switcher: with the pager id and
		// position; position 1 is read because position 0 is a looping copy.
		Fragment page = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_column_a + ":1");
		return page.getView();
	}

	/**
	 * Depth-first, each view before its children, so the list returned by all keeps the order of
	 * the layout tree.
	 */
	private static void collect(View v, Class<?> type, List<View> into) {
		if (type.isInstance(v)) {
			into.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), type, into);
			}
		}
	}

	private static List<View> all(View root, Class<?> type) {
		List<View> list = new ArrayList<>();
		collect(root, type, list);
		return list;
	}

	@Test
	public void fourTabsSwitchAndBackReturnsToMain() {
		// Tab 1 shows the head_msg view and tab 0 hides it again as INVISIBLE. Back from the front
		// opens MainActivity and finishes the store screen.
		MyStoreActivity a = myStore();
		assertShown(a, "我的", R.id.tv_shop_name);
		tab(a, 1);
		assertShown(a, "我的小窝", R.id.xiaowo_tab_content);
		assertEquals(View.VISIBLE, a.findViewById(R.id.head_msg).getVisibility());
		tab(a, 2);
		assertShown(a, "报表中心", R.id.report_view_pager);
		tab(a, 3);
		assertShown(a, "设置", R.id.btn_logout);
		tab(a, 0);
		assertShown(a, "我的", R.id.tv_shop_name);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.head_msg).getVisibility());
		click(a, R.id.back_btn);
		follow(a, MainActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void shopFrontShowsShopGoodsLatestPostAndRelatedShops() {
		noGoodsNorPosts();
		String picture = server.storeFile("towel.png", PNG);
		product(1, "1001", "牙刷", "5", "1", "1", null);
		product(2, "1001", "毛巾", "12.5", "1", "1", picture);
		product(3, "1001", "肥皂", "3", "1", "1", null);
		note("1", "1001", "1", "旧的微帖", "2026-01-01 10:00:00", 0);
		note("2", "1001", "1", "新品上架", "2026-02-01 10:00:00", 5);
		MyStoreActivity a = myStore();

		assertEquals("城东小店", ((TextView) a.findViewById(R.id.tv_shop_name)).getText().toString());
		assertEquals("108", ((TextView) a.findViewById(R.id.tv_visited_count)).getText().toString());
		assertEquals("本店经营日用百货，欢迎光临", ((TextView) a.findViewById(R.id.tv_shop_desc)).getText().toString());
		// the three recommended goods on the shelf, newest first, two a page: [3, 2], [1, 3] and a copy at each end
		View page = carouselPage(a);
		List<View> texts = all(page, TextView.class);
		// Within a page, texts 0 and 1 are the first good's name and price and text 3 is the
		// second good's name; the first good has no picture, so its image has no drawable, while
		// product 2's stored picture gives images.get(2) one.
		assertEquals("肥皂", ((TextView) texts.get(0)).getText().toString());
		assertEquals("￥3", ((TextView) texts.get(1)).getText().toString());
		assertEquals("the price row is 10 dp high", 20, ((View) texts.get(1).getParent()).getHeight());
		assertEquals("毛巾", ((TextView) texts.get(3)).getText().toString());
		assertEquals(4, ((ViewPager) a.findViewById(R.id.vp_column_a)).getAdapter().getCount());
		List<View> images = all(page, ImageView.class);
		assertNull(((ImageView) images.get(0)).getDrawable());
		assertNotNull("the picture is shown", ((ImageView) images.get(2)).getDrawable());
		// Tapping a good's image opens GoodDetailActivity with the product id passed as the string
		// extra ID.
		images.get(0).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("ID"));
		// the latest 微帖, four of its five pictures
		LinearLayout posts = (LinearLayout) a.findViewById(R.id.ll_wei_tie_wrapper);
		// Of the two notes only the newer one is shown. Its five pictures give four image views
		// and a fifth child, a text reading 4/5.
		assertEquals(1, posts.getChildCount());
		assertEquals("新品上架", ((TextView) posts.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("新品上架的正文", ((TextView) posts.findViewById(R.id.tv_description)).getText().toString());
		LinearLayout pictures = (LinearLayout) posts.findViewById(R.id.ll_image_wrapper);
		assertEquals(4, all(pictures, ImageView.class).size());
		assertEquals("4/5", ((TextView) pictures.getChildAt(4)).getText().toString());
		// the two other shops of the same city
		assertEquals(2, all(a.findViewById(R.id.ll_relative_shops_wrapper), ImageView.class).size());

		// Tapping the shop logo opens the image viewer with a single ITEMS entry built as the
		// shop's absolute image url, two bars, then the shop name.
		click(a, R.id.iv_image);
		Intent logo = shadowOf(a).getNextStartedActivity();
		assertEquals(GoodImageDetailActivity.class.getName(), logo.getComponent().getClassName());
		String url = server.find("shops", "userId", "1001").get("image").getAsString();
		assertTrue(url.startsWith("http://"));
		assertArrayEquals(new String[] { url + "||城东小店" }, logo.getStringArrayExtra("ITEMS"));
	}

	@Test
	public void allGoodsPageThroughTheShopsGoods() {
		noGoodsNorPosts();
		for (int i = 1; i <= 12; i++) {
			// Twelve goods priced i.5, product 5 with pubStatus 0. The list shows 10 at first,
			// newest first so 商品12 leads; one scroll to the end loads the last 2, and a second
			// loads nothing and toasts that all data is loaded.
			product(i, "1001", "商品" + i, i + ".5", i == 5 ? "0" : "1", "0", null);
		}
		MyStoreActivity a = myStore();
		click(a, R.id.tv_title_right);
		assertShown(a, "全部商品", R.id.lv_listview);
		ListView list = (ListView) a.findViewById(R.id.lv_listview);
		assertEquals(10, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("商品12", ((TextView) first.findViewById(R.id.tv_item_subject)).getText().toString());
		assertEquals("商品12，好用", ((TextView) first.findViewById(R.id.tv_itm_description)).getText().toString());
		assertEquals("￥12.5", ((TextView) first.findViewById(R.id.tv_item_discount_price)).getText().toString());
		assertEquals("原价：99", ((TextView) first.findViewById(R.id.tv_item_oriPrice)).getText().toString());
		assertEquals("3人买", ((TextView) first.findViewById(R.id.tv_item_brought_count)).getText().toString());
		// The fragment in tab_content is itself the list's scroll listener, so it is handed to
		// scrollToEnd directly.
		ShopGoodsQueryFragment goods = (ShopGoodsQueryFragment) a.getSupportFragmentManager().findFragmentById(R.id.tab_content);
		scrollToEnd(goods, list);
		assertEquals(12, list.getAdapter().getCount());
		scrollToEnd(goods, list);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("已加载全部数据！", toast());
		click(a, R.id.back_btn);
		assertShown(a, "我的", R.id.tv_shop_name);
	}

	/** What the list view does when it is scrolled to its end and stops. */
	private static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) {
		// Sends the callbacks a list sends when its last row is on screen and scrolling stops:
		// first visible 0, visible and total both n, then SCROLL_STATE_IDLE.
		int n = list.getAdapter().getCount();
		screen.onScroll(list, 0, n, n);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		settle();
	}

	@Test
	public void shopWithoutGoodsOrPostsShowsAnEmptyFront() {
		noGoodsNorPosts();
		// Emptying shopVisits as well makes the visit count read 0.
		server.db.add("shopVisits", new JsonArray());
		MyStoreActivity a = myStore();
		assertEquals("城东小店", ((TextView) a.findViewById(R.id.tv_shop_name)).getText().toString());
		assertEquals("0", ((TextView) a.findViewById(R.id.tv_visited_count)).getText().toString());
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_column_a);
		// With no goods the carousel pager has no child views, and the last child of its parent,
		// the row of page dots, is INVISIBLE.
		assertEquals(0, pager.getChildCount());
		ViewGroup column = (ViewGroup) pager.getParent();
		assertEquals("no page dots", View.INVISIBLE, column.getChildAt(column.getChildCount() - 1).getVisibility());
		assertEquals(0, ((LinearLayout) a.findViewById(R.id.ll_wei_tie_wrapper)).getChildCount());
	}

	@Test
	public void routeShowsTheShopsRegion() {
		server.find("shops", "userId", "1001").addProperty("region", "杭州市上城区解放路1号");
		MyStoreActivity a = myStore();
		RoadmapActivity route = follow(a, RoadmapActivity.class, R.id.roadmap);
		assertEquals("杭州市上城区解放路1号", ((TextView) route.findViewById(R.id.tv_region)).getText().toString());
		click(route, R.id.back_btn);
		assertTrue(route.isFinishing());
	}

	@Test
	public void relatedShopsListTheirVisitsAndBackReturnsToTheFront() {
		MyStoreActivity a = myStore();
		// Related shops open inside tab_content with two rows read from the server. Back returns
		// to the front page without starting an activity.
		click(a, R.id.rl_btn_relative_shops);
		assertShown(a, "相关店铺", R.id.lv_list_items);
		ListView list = (ListView) a.findViewById(R.id.lv_list_items);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("西湖茶庄", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("明前龙井，现炒现卖", ((TextView) row.findViewById(R.id.tv_description)).getText().toString());
		assertEquals("256", ((TextView) row.findViewById(R.id.tv_visitors)).getText().toString());
		assertEquals("17", ((TextView) row.findViewById(R.id.tv_favorite_count)).getText().toString());
		click(a, R.id.back_btn);
		assertShown(a, "我的", R.id.tv_shop_name);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void frontTapsDoNothingWithoutTheShopsDetails() {
		MainActivity main = loginToMain();
		// The shop-details query is made to fail with code 9999 only after the main screen is up,
		// so only the store screen sees the failure. The logo, related-shops and route taps then
		// stay on the front and start nothing.
		server.route("shop!queryShopDetail", r -> StubServer.fail("9999", "查询失败"));
		MyStoreActivity a = follow(main, MyStoreActivity.class, R.id.itm_mine);
		click(a, R.id.rl_btn_relative_shops);
		assertShown(a, "我的", R.id.tv_shop_name);
		click(a, R.id.iv_image);
		click(a, R.id.roadmap);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void leavingBeforeTheShopsDetailsArriveIsSafe() {
		MainActivity main = loginToMain();
		main.findViewById(R.id.itm_mine).performClick();
		ActivityController<MyStoreActivity> store;
		// the stand-in answers no request while it is held, so the details come after the screen is gone
		synchronized (server) {
			// setup takes the activity through create to resume, and it is then paused, stopped
			// and destroyed while the lock is still held. The test passes if settle then runs
			// without an exception and the activity reports itself destroyed.
			store = Robolectric.buildActivity(MyStoreActivity.class, shadowOf(main).getNextStartedActivity()).setup();
			store.pause().stop().destroy();
		}
		settle();
		assertTrue(store.get().isDestroyed());
	}
}
